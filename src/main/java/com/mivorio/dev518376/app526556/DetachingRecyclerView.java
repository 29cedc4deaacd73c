package com.mivorio.dev518376.app526556;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/*
 * DetachingRecyclerView
 * 
 * A custom RecyclerView implementation that detaches the adapter
 * when the view is removed from the window.
 */

public class DetachingRecyclerView extends RecyclerView
{
	public DetachingRecyclerView(Context context) 								{ super(context); }
	public DetachingRecyclerView(Context context, AttributeSet attrs) 			{ super(context, attrs); }
	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	
	@Override
	public void onDetachedFromWindow() 
	{ 
		super.onDetachedFromWindow();
	    // Dropping the adapter once off-window unregisters this view from it, so a longer-lived
	    // adapter doesn't hold the view. Passing true recycles the current item views.
	    swapAdapter(null, true);
    }
	
}
