/*
 * Shows result pages in a WebView under a banner ad, with buttons that switch between seven result
 * sources. An optional "key" extra holds a date: when present, each page loads the matching
 * past-results URL with the date appended, otherwise the current-results URLs are used. Page
 * progress drives an inline progress bar, and the refresh menu item reloads the page while showing
 * a spinner for two seconds. From onStart a delayed task restarts the whole activity with its
 * original intent after fifteen minutes.
 */
package matrix.com.live4dv4.Main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

public class Live4dResultActivity extends AppCompatActivity {

	String lang;
	WebView webview;
	String web_link ;
	ImageView ImgAdv;
	ImageButton mb_magnum;
	ProgressBar progressBar;
	final Activity activity = this;
	Handler handler ;
	boolean isSend = false;
	/**
	 * Menu item showing the refresh spinner; set in onOptionsItemSelected before RefreshWaitTask
	 * starts, because onPostExecute collapses it.
	 */
	private MenuItem menuItem;
	/**
	 * Empty means current results; otherwise the date text from the "key" extra, appended to each
	 * *_Past URL by onCreate and clickHandler.
	 */
	String date = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live4d_result);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		lang = loadPrefs("language");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Fade Animation
		AnimationUtils.loadAnimation(this, R.anim.fade);

		mb_magnum = (ImageButton) findViewById(R.id.button1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		progressBar.setMax(100);


		handler = new Handler();

		Intent intent = getIntent();
		if(intent.getStringExtra("key") == null){
			date = "";
		} else {
			date = intent.getStringExtra("key");

		}

		webview = (WebView) findViewById(R.id.view_web);
		// Precedence: a date selects the magnumURL_Past page; without one, a "url" extra is used,
		// falling back to util.URL4d, so an intent with no extras loads util.URL4d.
		if(date.isEmpty()) {
			if(intent.getStringExtra("url")==null) {
				web_link = util.URL4d;
			} else {
				web_link = intent.getStringExtra("url");
			}
		} else {
			web_link = util.magnumURL_Past+date;
		}
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(web_link);
		progressBar.setProgress(0);
		webview.setInitialScale(1);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Resetting to 0 before incrementing by progress makes the bar show exactly the
				// reported value, e.g. 45 leaves it at 45 of the max 100.
				progressBar.setProgress(0);
				activity.setProgress(progress * 1000);
				progressBar.incrementProgressBy(progress);
				// Hidden only once loading reports 100; any lower value shows it again.
				if (progress > 99) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.live_4d_result_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case R.id.action_refresh:
				// Reloads whatever page is current, which can differ from web_link after
				// navigation inside the page.
				String url = webview.getUrl();
				webview.loadUrl(url);
				menuItem = item;
				// Swapping in the progress-bar layout shows a spinner in place of the icon until
				// RefreshWaitTask restores it.
				menuItem.setActionView(R.layout.progressbar);
				menuItem.expandActionView();
				RefreshWaitTask test = new RefreshWaitTask();
				test.execute();
				return true;
			case android.R.id.home:
				finish();
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void refreshActivity() {
		// Reuses the original intent, so the restarted screen keeps the same "key" and "url"
		// extras and returns to its starting page rather than one picked with the buttons.
		final Intent intent = getIntent();
		startActivity(intent);
		finish();
		// Zero animations make the restart look like an in-place reload.
		overridePendingTransition(0, 0);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Reload the whole activity after 15 minutes
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refreshActivity();
			}
		}, 900000);

	}

	@Override
	protected void onPause(){
		super.onPause();
		handler.removeMessages(0);
	}

	@Override
	protected void onDestroy() {
		if (webview != null) {
			webview.clearCache(true);
			webview.clearHistory();
			this.deleteDatabase("webview.db");
			this.deleteDatabase("webviewCache.db");
			webview.setVisibility(View.GONE);
			webview.removeAllViews();
			webview = null;

			super.onDestroy();
		}
	}

	private void savePrefs(String key, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	private String loadPrefs(String key){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Live4dResultActivity.this);
		return prefs.getString(key, null);
	}

	private void loadPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Live4dResultActivity.this);
		isSend = prefs.getBoolean("isSend", false);
	}

	private class RefreshWaitTask extends AsyncTask<Void, Void, Void> {


		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Fixed two-second wait; the spinner does not track the actual page load.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread, so it can touch the menu item directly.
			menuItem.collapseActionView();
			menuItem.setActionView(null);

		}
	}

	/**
	 * Each of the seven buttons picks its current URL when date is empty, or its past URL with
	 * date appended, e.g. button2 with a date loads util.totoURL_Past followed by that date; other
	 * ids do nothing.
	 */
	public void clickHandler(View v) {
		switch(v.getId()) {
			case R.id.button1:
				if(date.isEmpty()) {
					load4dresultswebview(util.magnumURL);
				} else {
					load4dresultswebview(util.magnumURL_Past+date);
				}
				break;
			case R.id.button2:
				if(date.isEmpty()) {
					load4dresultswebview(util.totoURL);
				} else {
					load4dresultswebview(util.totoURL_Past+date);
				}
				break;
			case R.id.button3:
				if(date.isEmpty()) {
					load4dresultswebview(util.damacaiURL);
				} else {
					load4dresultswebview(util.damacaiURL_Past+date);
				}
				break;
			case R.id.button4:
				if(date.isEmpty()) {
					load4dresultswebview(util.sinURL);
				} else {
					load4dresultswebview(util.sinURL_Past+date);
				}
				break;
			case R.id.button5:
				if(date.isEmpty()) {
					load4dresultswebview(util.sab88URL);
				} else {
					load4dresultswebview(util.sab88URL_Past+date);
				}
				break;
			case R.id.button6:
				if(date.isEmpty()) {
					load4dresultswebview(util.stcURL);
				} else {
					load4dresultswebview(util.stcURL_Past+date);
				}
				break;
			case R.id.button7:
				if(date.isEmpty()) {
					load4dresultswebview(util.stecURL);
				} else {
					load4dresultswebview(util.stecURL_Past+date);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Records the new page in web_link, loads it, and reapplies the same zoom settings and
	 * progress client that onCreate installs.
	 */
	private void load4dresultswebview(String new_url) {
		web_link = new_url;
		webview.loadUrl(web_link);

		webview.setInitialScale(1);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(0);
				activity.setProgress(progress * 1000);
				progressBar.incrementProgressBy(progress);
				if (progress > 99) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}


}
