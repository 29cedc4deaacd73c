/*
 * Hosts a WebView that loads an asset page named by the launching intent, a saved state, or a URL
 * from resources. UrlClient decides for each navigation whether the WebView loads the URL or
 * another app is started, and on a page error it swaps in about:blank and offers a retry.
 * ChromeClient grants location access or asks for it, and onRequestPermissionsResult answers the
 * stored callback. currentUrl, lastUrl, loading and resumed are shared by the clients, the menu
 * and the lifecycle methods, and refreshItem shows progress from onPageStarted until
 * onPageFinished.
 */
package com.mivorio.dev518376.app526556;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Website646078 extends MivorioActivity {
    WebView webView;
	MenuItem refreshItem;
	/**
	 * True between onResume and onPause; the retry dialog is shown only while it is true.
	 */
	private boolean resumed;
	/**
	 * Last page started other than about:blank; retry and refresh reload it, and errors for any
	 * other URL are ignored.
	 */
	private String currentUrl;
	/**
	 * -1 means not yet resolved; onCreate reads it from the theme once.
	 */
	int windowColor = -1;
	
	private int requestCode = -1;
	/**
	 * When true, sms links no longer go to startIntent, and any URI the WebView cannot show is
	 * converted and opened outside the app.
	 */
	private boolean openExternally =  false;
	private boolean loading = false;
	/**
	 * While false, onCreate leaves WebView geolocation off and every page prompt is denied at
	 * once.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	
	/**
	 * Requested together under request code 1, which onRequestPermissionsResult matches.
	 */
	private final static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}; 
	/**
	 * Set while a location permission request or its rationale dialog is open;
	 * onRequestPermissionsResult answers it and clears both fields.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;

	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

	private class UrlClient extends WebViewClient
	{
		/**
		 * Last URL handled here or handed to another app; a navigation to about:blank replays it.
		 * It starts empty, so such a navigation before any other calls loadUrl with the empty
		 * string.
		 */
		String lastUrl = "";
		
		/**
		 * Records the URI in lastUrl before trying, returns false when starting the activity
		 * throws, and shows the toast only for a non-zero resource id.
		 */
		private boolean startIntentWithFallback(String action, Uri uri, int toastResId) {
			lastUrl = uri.toString();
			Intent intent = new Intent(action, uri);
			try {
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (toastResId != 0) {
					Toast.makeText(getApplicationContext(), toastResId, Toast.LENGTH_SHORT).show(); 
				}
				return false;
			}
		}
		
		private void showRetryDialog(final WebView view, String url) {
			// Only a failure of the page currently shown gets the retry treatment; errors for
			// other URLs are dropped.
			if (currentUrl == null || !currentUrl.equals(url)) {
				return;
			}
			// The blank page replaces the error page. onPageStarted keeps currentUrl for
			// about:blank and onPageFinished clears history, so Retry reloads the failed page and
			// Back cannot return to the error.
			view.loadUrl("about:blank");
			// Without a resumed, unfinished activity the blank page stays and no dialog appears.
			if (resumed && ! isFinishing()) {
				android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(Website646078.this);
				alert.setTitle("No Internet connection");
				alert.setMessage("Please check your connection and try again.");
				alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (currentUrl != null) {
							view.loadUrl(currentUrl);
						}
					}
				});
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}); 
				alert.create().show();			
			}
		}

        /**
         * Like startIntentWithFallback, but builds the intent from the scheme through IntentUtils
         * and always shows a toast on failure.
         */
        private boolean startIntent(Uri uri, String urlType) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.buildIntent(uri, urlType);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the navigation was dealt with here and the WebView must not load it,
         * and false to let it load. Schemes are tested in order, so app links win over every
         * scheme check and the openExternally branch sees only URIs that none of them matched.
         */
        private boolean handleUri(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String tempUrl = uri.toString();
			
			if (UriUtils.isAppLink(uri)) {
				if (!IntentUtils.openAppLink(Website646078.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show(); 
				}
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				String phone = UriUtils.getPhoneNumber(uri);
				Uri dialUri = UriIntents.buildTelUri(phone, 5432);
				startIntentWithFallback(Intent.ACTION_DIAL, dialUri, R.string.dialer_not_available);
				return true;
			} else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                Uri smsUri = UriIntents.prepareUri(uri, 5432);
                startIntent(smsUri, scheme);
                return true;
			} else if ("mailto".equals(scheme)) {
				Uri emailUri = UriIntents.prepareUri(uri, 5418);
				startIntentWithFallback(Intent.ACTION_VIEW, emailUri, R.string.no_email_clients_configured);
                return true;
			} else if ("geo".equals(scheme)) {
				Uri geoUri = UriIntents.prepareUri(uri, 5418);
				startIntentWithFallback(Intent.ACTION_VIEW, geoUri, R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				Uri marketUri = UriIntents.prepareUri(uri, 5432);
				startIntentWithFallback(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				Uri youtubeUri = UriIntents.prepareUri(uri, 5383);
				startIntentWithFallback(Intent.ACTION_VIEW, youtubeUri, R.string.no_app_found_to_open_url);
				return true;
			} else if (openExternally) {
				String url = null;
				Uri webUri = null;
				
				try {
					// URIs the WebView can show still load inside it, even in external mode.
					if (UriUtils.isWebViewUri(uri)) {
						lastUrl = tempUrl;
						return false;
					}
					
			    	webUri = UriIntents.toWebUri(uri);
					url = webUri.toString();
					
					try {
						IntentUtils.openUrl(view.getContext(), url);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = url;
					return true;
				} catch (Exception e) {
					// fall through to the failure message below
				}
				
				if (UriUtils.isWebViewUri(uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayUrl(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
					lastUrl = tempUrl;
				} else if (webUri != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(webUri)), Toast.LENGTH_SHORT).show();
					lastUrl = url;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
					lastUrl = tempUrl;
				}
				return true;
			}
			if ("file:///android_asset/webkit/".equals(tempUrl)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(tempUrl)) {
				Uri lastUri = Uri.parse(lastUrl);
				boolean retryUri = false;
				if (lastUri != null) {
					String lastScheme = lastUri.getScheme();
					retryUri = "mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme)
							|| "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)
							|| "sms".equals(lastScheme) || "smsto".equals(lastScheme);
				}
				if (retryUri) {
					handleUri(view, lastUri);
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			}
			lastUrl = tempUrl;
			return false;
        }

        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
    		// Null or empty URLs are swallowed without loading, and lastUrl takes that value.
    		if (urlString == null || urlString.equals("")) {
    			lastUrl = urlString;
    			return true;
    		}

			return handleUri(view, Uri.parse(urlString));
        }

        /**
         * From API 24 the platform calls this overload; both overloads feed handleUri, so scheme
         * handling is the same.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(view, uri);
        }

        @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showRetryDialog(view, failingUrl);
		}
		
		@TargetApi(Build.VERSION_CODES.N)
        @Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			// Uses the request URL so that showRetryDialog can compare it with currentUrl.
			showRetryDialog(view, request.getUrl().toString());
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the loading state set in onPageStarted and restores the refresh item's normal
			// view.
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
			}
			// Flushes cookies to storage after each page.
			CookieSyncManager.getInstance().sync();
			if (url.equals("about:blank")) {
				// Clearing history after the blank page makes canGoBack false, so onKeyDown lets
				// Back leave the activity.
				view.clearHistory();
			}
		}
		
		@Override	
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loading = true;
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			animateRefresh();
		}
		
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// The crashed view is removed, destroyed and nulled, which the menu, key, lifecycle
			// and state-saving code check for. Returning true tells the system the crash was
			// handled, so the app process is not killed.
			if (webView != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.destroy();
				webView = null;
			}
			return true;
		}
    }

	final class ChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Website646078.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& android.support.v4.content.ContextCompat.checkSelfPermission(Website646078.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					// A rationale dialog comes first when the system says one should be shown for
					// either permission.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Website646078.this, Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(Website646078.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Website646078.this, locationPermissions, 1);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									// Cancel and dismissing the dialog both deny the pending
									// request.
									pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
									break;
								}
							}
						};
						android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(Website646078.this).setMessage(message)
								.setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
						alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						});
						alertBuilder.create().show();
					} else {
						ActivityCompat.requestPermissions(Website646078.this, locationPermissions, 1);
					}
				}
			} else {
				callback.invoke(origin,false, false);
			}
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the page's estimate: an estimated 5 MB asks for a 10 MB quota.
			long increasedQuota = estimatedSize * 2;
			quotaUpdater.updateQuota(increasedQuota);
		}
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection; a null view, or any
	 * lookup or invocation failure, is silently skipped.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView == null) {
			return;
		}
		try {
			WebView.class.getMethod(methodName).invoke(webView);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	/**
	 * Swaps the refresh item for a progress layout; onPageFinished sets the action view back to
	 * null.
	 */
	protected final void animateRefresh() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
    	if (windowColor == -1) {
    		windowColor = ThemeUtils.getWindowColor(this);
    	}

    	setToolbarTitle(R.string.Website646078_activity_title);
    	// Must come before the getInstance calls in onResume, onPause and onPageFinished.
    	CookieSyncManager.createInstance(this);
        
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        
        // Enabled only together with the prompt handling in ChromeClient.
        if (geolocationEnabled) {
        	webView.getSettings().setGeolocationEnabled(true);
        }
        
        webView.setWebViewClient(new UrlClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// E.g. /data/data/com.mivorio.dev518376.app526556/databases/ for this package.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		// The mixed-content and third-party cookie settings exist only from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
      
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // One flag drives pinch zoom, zoom support and overview layout together, while the
        // on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String useragent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads are offered to an app that views the MIME type; if there is none, the
				// URL goes to IntentUtils.openUrl.
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					IntentUtils.openUrl(webView.getContext(), url);
				}
			}
		});
		
		Intent intent = getIntent();
		String navigationPage = "";
		if (intent != null) {
			navigationPage = intent.getStringExtra(IntentUtils.NAVIGATION_PAGE);
		}
		// A non-empty navigation-page extra wins and loads an asset page built from the asset
		// prefix, the activity name and the extra. Otherwise saved state is restored, and only a
		// fresh start loads the resource URL.
		if (navigationPage != null && !navigationPage.equals("")) {
			String filename = UriUtils.ASSET_PREFIX + "Website646078" + navigationPage;
			webView.loadUrl(filename);
		} else {
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {	
				webView.loadUrl(getString(R.string.Website646078_webview_content));
			}
		}
    }
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// The page may already be loading when the menu is built, so the spinner is shown here
		// too.
		if (loading) {
			animateRefresh();
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			if (webView != null) {
				// Reloads the last real page rather than the about:blank left by an error.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);	
	}
	
    public void onDestroy() {
        super.onDestroy();
    }

	protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website646078_activity_title);
    }

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and leaves the activity only when no history is
		// left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
    	super.onPause();

    	invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
			boolean granted = false;
			// Granted only if the results are non-empty and every entry is granted; an empty
			// array, as from an interrupted request, denies.
			if (grantResults.length > 0) {
				granted = true;
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						granted = false;
						break;
					}
				}
			}
			// Answers the waiting page and clears the pair, so a later result with code 1 is
			// passed to super.
			pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

    public void onResume() {
    	super.onResume();
    	
    	invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
    	resumed = true;
    }
    
    public void onSaveInstanceState(Bundle states) {
		if (webView != null) {
			// The saved WebView state is what onCreate restores when no navigation page is given.
			webView.saveState(states);
		}
    }
    
    public void onStart() 
    {
    	super.onStart();
    }

    public void onStop() 
    {
    	super.onStop();
    }
}
