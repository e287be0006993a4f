/*
 * Shows a login page in a WebView and turns that web login into a session token for the calling
 * screen. The WebViewClient watches resource loads, and the first resource from the applet address
 * reveals the WebView and sets hasLoaded and shouldDoubleFetch. From then on, every navigation the
 * page attempts is also sent as a Volley SessionTokenRequest. A 204 response returns its
 * X-SessionToken header as the "token" extra with RESULT_OK, while a request error shows a toast
 * and closes the screen. onResume reloads the page while hasLoaded is false, and onDestroy wipes
 * web data and cookies.
 */
package dk.velberel.bnet.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.requests.SessionTokenRequest;

import java.io.UnsupportedEncodingException;

public class NemIdActivity extends AppCompatActivity {
	private static final String TAG = "nem_id";

	private final String url = Config.baseUrl + "/auth/nemlogon";
	private final String userAgent = "NemDialogApp/0.4 (Foobar)";
	private WebViewClient webViewClient;
	/**
	 * When true, each navigation the page attempts is also sent as a token request; each
	 * handleWebLoading resets it to false until the applet resource is seen again.
	 */
	private boolean shouldDoubleFetch = false;
	/**
	 * Set together with shouldDoubleFetch and never cleared in this class; onResume reloads the
	 * page only while it is false.
	 */
	private boolean hasLoaded = false;
	private WebView webView;
	private CookieManager cookieManager;
	private AsyncTask<Void, Void, Void> task;
	private ProgressBar spinner;
	private TextView text;

	private static final int TIMEOUT_MS = 50000;
	private static final int RETRY_AMOUNT = 5;

	private static final int GET_TIMEOUT_MS = 50000;
	private static final int GET_RETRY_AMOUNT = 5;

	private void clearWeb() {
		webView.stopLoading();
		webView.clearFormData();
		webView.clearHistory();
		webView.clearCache(true);
		cookieManager.removeAllCookie();
	}

	private void handleWebLoading() {
		webView.setWebViewClient(getWebViewClient());
		shouldDoubleFetch = false;
		webView.clearCache(true);
		webView.loadUrl(url);
		CookieSyncManager.createInstance(NemIdActivity.this);
		// cookieManager is first assigned here, so clearWeb depends on this method having run at
		// least once.
		cookieManager = CookieManager.getInstance();
		webView.getSettings().setJavaScriptEnabled(true);
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webView, true);
	}

	private void hideSpinnerAndShowWebView() {
		webView.setVisibility(View.VISIBLE);
		spinner.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
	}

	private void initViews() {
		webView = findViewById(R.id.activity_nem_id_webview);
		spinner = findViewById(R.id.activity_nem_id_spinner);
		text  = findViewById(R.id.activity_nem_id_text);
	}

	public WebViewClient getWebViewClient() {
		if (webViewClient == null)
			webViewClient = new WebViewClient() {
				@Override
				public void onLoadResource(WebView view, String url) {
					// The first resource from this address marks the login form as ready: the
					// spinner and text give way to the WebView and token fetching starts.
					if (url.contains("https://applet.danid.dk/auth2")) {
						hideSpinnerAndShowWebView();
						hasLoaded = true;
						shouldDoubleFetch = true;
					}
					super.onLoadResource(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(
						WebView view, String navigationUrl
				) {
					if (shouldDoubleFetch) {
						// The navigation URL itself is requested, and the reply arrives on
						// Volley's listeners whether or not the WebView follows the link.
						Request<SessionTokenRequest.SessionTokenObject> tokenRequest = new SessionTokenRequest(navigationUrl, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(
									VolleyError error
							) {
								NetworkResponse response = error.networkResponse;

								if (response != null && response.data != null) {
									try {
										String jsonError = new String(error.networkResponse.data,"UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}

								// No result is set before finish, so the caller receives the
								// default cancelled result and no token.
								Toast.makeText(NemIdActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
								finish();
							}
						}, new Response.Listener<SessionTokenRequest.SessionTokenObject>() {

							@Override
							public void onResponse(
									SessionTokenRequest.SessionTokenObject sessionTokenObject
							) {
								// Only a 204 leads to the token being read from the X-SessionToken
								// header; any other status is ignored and the screen stays open.
								if (sessionTokenObject.statusCode == 204) {
									String token = sessionTokenObject.headers.get("X-SessionToken");
									Intent intent = new Intent();
									intent.putExtra("token", token);
									NemIdActivity.this.setResult(Activity.RESULT_OK, intent);
									NemIdActivity.this.finish();
								}
							}
						});

						// Allows 50 s per attempt and up to 5 retries, with Volley's default
						// backoff multiplier stretching the timeout on each retry.
						tokenRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
						VolleySingleton.getInstance().getRequestQueue().add(tokenRequest);

						// Case-insensitive check: a URL containing both "unattendedtoken" and
						// "logonid" is consumed here, since returning true stops the WebView
						// loading it, and the WebView is hidden while the token request runs; any
						// other URL loads normally.
						if (navigationUrl.toLowerCase().contains("UnattendedToken".toLowerCase()) && navigationUrl.toLowerCase().contains("logonid")) {
							webView.setVisibility(View.GONE);
							return true;
						}
					}
					return false;
				}
			};
		return webViewClient;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nem_id);


		initViews();
		handleWebLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears history, form data, cache and all cookies, so a later visit starts with no
		// cookies from this one.
		clearWeb();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.stopLoading();

		if(task != null && !task.isCancelled()){
			task.cancel(true);

		}
	}

	@Override
	public void onResume() {
		// On first start hasLoaded is still false, so the load begun in onCreate is started again
		// here; once the applet has loaded, returning to the screen keeps the current page.
		if(!hasLoaded) handleWebLoading();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	}
