/*
 * Tests the in-app web page screen through Robolectric's WebView shadow, calling its
 * WebViewClient, WebChromeClient and download listener by hand as the WebView would. Field
 * initializers run in order for each test, so webView and client belong to that test's freshly
 * set-up Website646078. routed hands the client a URL and returns the activity intent it caused,
 * covering dial, message, mail, map, store, video and the app's own mivorio links. Other tests
 * cover the toasts for links no app takes, the start page, the page named in the intent, state
 * after recreation, load errors, refresh, Back, downloads, database quota and geolocation.
 */
package com.mivorio.dev518376.app526556;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    private static final String START = "file:///android_asset/Website646078/index.html";
    private static final String ABOUT = "file:///android_asset/Website646078/about.html";

    private final Website646078 website = Robolectric.buildActivity(Website646078.class).setup().get();
    private final WebView webView = (WebView) website.findViewById(R.id.webView1);
    /**
     * The client the activity installed on the WebView, read back from the shadow.
     */
    private final WebViewClient client = shadowOf(webView).getWebViewClient();

    private Intent routed(String url) {
        // Every routed URL must be claimed by the client; the result is null when nothing was
        // started.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(website).getNextStartedActivity();
    }

    @Test
    public void opensItsStartPageOrTheRequestedPageAndRestoresState() {
        assertEquals("Website", website.getSupportActionBar().getTitle());
        assertEquals(START, shadowOf(webView).getLastLoadedUrl());

        Intent toAbout = new Intent(RuntimeEnvironment.getApplication(), Website646078.class)
                .putExtra(IntentUtils.NAVIGATION_PAGE, "/about.html");
        Website646078 about = Robolectric.buildActivity(Website646078.class, toAbout).setup().get();
        assertEquals(ABOUT, shadowOf(about.webView).getLastLoadedUrl());

        ActivityController<Website646078> controller = Robolectric.buildActivity(Website646078.class).setup();
        // The shadow's history makes getUrl report ABOUT, which must survive recreate; after that,
        // controller.get() returns the new activity.
        shadowOf(controller.get().webView).pushEntryToHistory(ABOUT);
        controller.recreate();
        assertEquals(ABOUT, controller.get().webView.getUrl());
    }

    @Test
    public void linksGoToTheAppsOfTheirKind() {
        Intent dial = routed("tel:5551234");
        // tel links open the dialer with the number left as it was.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        assertEquals(Intent.ACTION_SENDTO, routed("sms:5551234").getAction());
        assertEquals(Intent.ACTION_SENDTO, routed("smsto:5551234").getAction());
        for (String url : new String[] {"mailto:a@example.com", "geo:1,2", "market://details?id=x", "vnd.youtube:abc"}) {
            Intent view = routed(url);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }

        // For mivorio links the host names the screen, here Website646078, and the path becomes
        // its page extra.
        Intent appLink = routed("mivorio://Website646078/about.html");
        assertEquals(Website646078.class.getName(), appLink.getComponent().getClassName());
        assertEquals("/about.html", appLink.getStringExtra(IntentUtils.NAVIGATION_PAGE));
        // An unknown host starts nothing and shows a toast that names the whole URL.
        assertNull(routed("mivorio://Nowhere/page.html"));
        assertEquals("Failed to open mivorio://Nowhere/page.html", ShadowToast.getTextOfLatestToast());

        // Plain https links are not claimed, so the WebView loads them itself; an empty URL is
        // claimed.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, ""));
        client.shouldOverrideUrlLoading(webView, "https://example.com/a");
        // about:blank is claimed and does not become the last loaded URL, which stays the address
        // given just before it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void eachLinkKindHasItsToastWhenNoAppTakesIt() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no installed activity resolves, so every link below fails to open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[][] cases = {
                {"tel:5551234", "No dialer is available"},
                {"sms:5551234", "No app found to open this link"},
                {"mailto:a@example.com", "No email client is configured"},
                {"geo:1,2", "No app found to open this map location"},
                {"market://details?id=x", "No app found to open this store link"},
                {"vnd.youtube:abc", "No app found to open this link"}};
        for (String[] c : cases) {
            // Clears earlier toasts so each case reads its own text; sms and video links share the
            // generic message.
            ShadowToast.reset();
            assertNull(routed(c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loadErrorOfThePageOnScreenOffersRetry() {
        client.onPageStarted(webView, ABOUT, null);
        // While ABOUT is loading, an error for another resource, here an image, shows no dialog.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/x.png");
        assertNull(ShadowDialog.getLatestDialog());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", ABOUT);
        // An error for the page on screen blanks the view with about:blank and offers a retry
        // dialog.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main thread before the reloaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ABOUT, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsAndShowsBusyWhileLoadingAndBackWalksHistory() {
        // Lets queued main-thread work run before website.refreshItem is used.
        shadowOf(Looper.getMainLooper()).idle();
        client.onPageStarted(webView, ABOUT, null);
        // While a page loads, the refresh item shows a ProgressBar as its action view; when the
        // page finishes, that view is removed.
        assertTrue(MenuItemCompat.getActionView(website.refreshItem) instanceof ProgressBar);
        client.onPageFinished(webView, ABOUT);
        assertNull(MenuItemCompat.getActionView(website.refreshItem));

        webView.loadUrl(START);
        assertTrue(website.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
        // Refresh reloads ABOUT, the page the client last saw, not START, which was loaded
        // directly on the view just after.
        assertEquals(ABOUT, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).setCanGoBack(true);
        assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // With history to go back to, Back calls goBack once and keeps the screen open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(website.isFinishing());

        // Once the page's renderer is gone the view leaves the screen, and Back leaves the page.
        shadowOf(webView).getWebViewClient().onRenderProcessGone(webView, null);
        assertNull(webView.getParent());
        assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void downloadsQuotaAndGeolocation() throws Exception {
        Uri pdf = Uri.parse("https://example.com/a.pdf");
        // With no activity check, the first try starts a viewer intent carrying the PDF type and
        // the URL.
        shadowOf(webView).getDownloadListener().onDownloadStart(pdf.toString(), "", "", "application/pdf", 10);
        Intent viewer = shadowOf(website).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals(pdf, viewer.getData());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter webAddresses = new IntentFilter(Intent.ACTION_VIEW);
        webAddresses.addCategory(Intent.CATEGORY_DEFAULT);
        webAddresses.addDataScheme("https");
        shadowOf(website.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(website.getPackageManager()).addIntentFilterForActivity(browser, webAddresses);
        // Now only the browser's filter for https views can match. It names no MIME type, so the
        // typed intent resolves to nothing, and the download is opened again as a plain URL with
        // no type.
        shadowOf(webView).getDownloadListener().onDownloadStart(pdf.toString(), "", "", "application/pdf", 10);
        Intent opened = shadowOf(website).getNextStartedActivity();
        assertNull(opened.getType());
        assertEquals(pdf, opened.getData());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        long[] quota = new long[1];
        // With quota 0, an estimated size of 5,000,000 and a total quota of 0, the updater is
        // given 10,000,000, twice the estimate.
        chrome.onExceededDatabaseQuota("", "db", 0, 5_000_000, 0, newQuota -> quota[0] = newQuota);
        assertEquals(10_000_000, quota[0]);

        Boolean[] allowed = new Boolean[1];
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> allowed[0] = allow);
        // The prompt is answered with false, so the origin is refused geolocation.
        assertEquals(Boolean.FALSE, allowed[0]);
    }
}
