/*
 * Subclasses answer a fixed set of abstract questions: which content view, which analytics names,
 * and whether detail styling, the toolbar, the window colour and Up apply. onCreate asks these in
 * a fixed order. Up navigation searches the parent class names through ActivityHelper, relaunches
 * the first parent found with CLEAR_TOP and finishes the current screen. The ad hook is posted to
 * the decor view, so it runs only after the screen's start-up work.
 */
package com.mivorio.dev518376.app526556;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, the action bar and Up, logs the screen view
 * and runs onDelayedAdLoad once the screen is up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Finds the parent screen: the first loadable class of getParentClassNamesArray() other than
     * the activity's own.
     */
    public static class ActivityHelper {
        /**
         * True when parentClass finds a parent class that loads, which is the same search Up
         * navigation uses.
         */
        public boolean isParentReachable(MivorioActivity activity, String style) {
            return parentClass(activity) != null;
        }

        /**
         * Names are tried in array order. The activity's own class is skipped, so a screen never
         * counts as its own parent, and names that fail to load are passed over. E.g.
         * {"x.Missing", "x.Gallery72214"} gives Gallery72214. Returns null when no name loads.
         */
        static Class<?> parentClass(MivorioActivity activity) {
            for (String name : activity.getParentClassNamesArray()) {
                if (name.equals(activity.getClass().getName())) {
                    continue;
                }
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detail style goes onto the theme before super.onCreate, because the window and its
        // decor are built from the theme during creation.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The subclass's layout is set before the window colour and the action bar are touched
        // below.
        setContentView();
        if (getHandleCustomWindowColor()) {
            // Paints the window with the theme's background colour; ThemeUtils gives transparent
            // when that background is not a plain colour.
            getWindow().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getWindowColor(this)));
        }
        ActionBar actionBar = getSupportActionBar();
        // Null under a theme with no action bar; hiding and Up are then skipped.
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            // Whether Up shows comes from the subclass's own answer, while onOptionsItemSelected
            // acts only when a parent class actually loads.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // A posted runnable waits until the view is attached and the queued start-up messages have
        // run, so onDelayedAdLoad never runs inside onCreate.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, so each return to the screen logs another view.
        Analytics.logEvent(getActivityTypeForAnalytics(), "Screen view", getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Looked up again on each press through ActivityHelper's class search.
            Class<?> parent = ActivityHelper.parentClass(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP returns to a parent instance already in the task and drops the screens
                // above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish also closes this screen when the parent was not in the task.
                finish();
                return true;
            }
        }
        // With no loadable parent, the home press falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses override this to pick another detail style; it is applied only when
     * isDetailActivity returns true.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    /**
     * Does nothing by default; subclasses that show ads load them here.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    /**
     * Fully qualified class names, tried in order by ActivityHelper.parentClass; public because
     * the helper reads them.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isToolbarEnabled();
}
