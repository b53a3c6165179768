/*
 * Shows one page in a WebView, titled from the "title" extra, with the source picked from three
 * extras in a fixed order. The order is "asset" (a path under the bundled assets folder), then
 * "content" (an HTML string), then "url". The first non-empty one wins, so an asset overrides any
 * content or url given with it. If all three are empty the screen shows a toast and closes.
 */
package app.torlenix.cursos;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebActivity extends ActionBarActivity {
	protected static final String TAG = WebActivity.class.getSimpleName();

	private String mTitle = null;
	private String mUrl = null;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_web);

		mTitle = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("url");
		String content = getIntent().getStringExtra("content");
		String asset = getIntent().getStringExtra("asset");
		getSupportActionBar().setTitle(mTitle);

		WebView webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// setDisplayZoomControls exists only from Honeycomb on, which is why the version check and
		// the NewApi suppression are here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(true);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(true);
		// Setting a WebViewClient makes followed links load inside this WebView rather than being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		if (!TextUtils.isEmpty(asset)) {
			webView.loadUrl("file:///android_asset/" + asset);
		} else if (!TextUtils.isEmpty(content)) {
			webView.loadData(content, "text/html", "utf-8");
		} else if (!TextUtils.isEmpty(mUrl)) {
			webView.loadUrl(mUrl);
		} else {
			Toast.makeText(this, R.string.cannotLoadContent, Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
