/*
 * For each launcher activity found, it runs the activity through Robolectric's full lifecycle with
 * the intent a launcher would send and waits for images through GalleryTest.settle. It then prints
 * the class, the action bar title and a depth-first tree of the content view. Each line shows the
 * view's class and its id name. Text views add their text, lists their item count, pagers their
 * page count and web views their url.
 */
package com.mivorio.dev518376.app526556;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app in its host: each MAIN/LAUNCHER activity of the manifest, as the system would,
 * and prints what each screen shows. Run it with the README's start command; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this app's own launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> screens = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        for (ResolveInfo screen : screens) {
            // A copy of the launcher intent aimed at this one activity, as the system sends it
            // when a launcher icon is tapped.
            Intent intent = new Intent(launcher).setClassName(screen.activityInfo.packageName,
                    screen.activityInfo.name);
            // setup runs create, start, post-create and resume and makes the activity visible, so
            // the views are laid out before printing.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(screen.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            // Waits for queued decodes, so the printed views already hold their images.
            GalleryTest.settle();
            System.out.println("=== " + screen.activityInfo.name);
            // Every launcher screen has to be an AppCompatActivity with a support action bar for
            // this line to run.
            System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
            // android.R.id.content is the parent of the activity's own layout, so the window decor
            // is left out.
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // getResourceEntryName gives the id's name, e.g. recycler; views without an id print no
        // name.
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof RecyclerView) {
            // Lists and pagers are expected to have their adapters attached by now, since the
            // counts are read directly.
            line.append(" items=").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        if (view instanceof ViewPager) {
            line.append(" pages=").append(((ViewPager) view).getAdapter().getCount());
        }
        if (view instanceof WebView) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        System.out.println(line);
        // Recurses into the children in order, indented two more spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
