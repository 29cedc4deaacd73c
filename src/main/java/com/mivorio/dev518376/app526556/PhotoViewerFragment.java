/*
 * Builds one pager page from its arguments Bundle, so the title, caption, asset path and caption
 * visibility survive the system recreating the fragment. The image comes from ImageCache: a hit is
 * shown at once, while a miss keeps the photo tagged with its path and is filled later through an
 * ImageRequest. setCaptionVisible writes the new state to the arguments first, so a view built
 * later applies it too.
 */
package com.mivorio.dev518376.app526556;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    /**
     * The caption size in sp that setCaptionVisible applies when it is asked for the small font.
     */
    private static final float SMALL_CAPTION_SP = 12f;

    /**
     * Set only by newInstance. It is not in the arguments, so a fragment the system recreates
     * comes back without it and onCreateView falls back to the singleton.
     */
    private ImageCache imageCache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));

        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getContext());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before loading, because ImageRequest.deliver shows its result only while
        // the tag still equals this path.
        photo.setTag(path);
        // Registers the photo, so a long press builds a context menu for it.
        registerForContextMenu(photo);
        BitmapDrawable cached = imageCache.load(path, new ImageRequest(photo, path));
        // On a hit the image is shown here and the tag cleared; on a miss the tag stays, so the
        // later delivery matches.
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views exist by now, so the stored visibility is applied; smallFont false keeps the
        // layout's caption size.
        setCaptionVisible(getArguments().getBoolean(ARG_CAPTIONS_VISIBLE), false);
    }

    /** Shows or hides title and caption; smallFont also gives the caption its smaller size. */
    public void setCaptionVisible(boolean shown, boolean smallFont) {
        // Stored even when there is no view yet, so onViewCreated applies it once the view is
        // built.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, shown);
        View view = getView();
        // There is no view before onCreateView or after onDestroyView; then only the stored flag
        // changes.
        if (view == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden title and caption take up no room.
        int visibility = shown ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.title).setVisibility(visibility);
        TextView caption = view.findViewById(R.id.caption);
        caption.setVisibility(visibility);
        if (smallFont) {
            caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, SMALL_CAPTION_SP);
        }
    }
}
