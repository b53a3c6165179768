/*
 * Lists the feeds of one static table chosen by the launching intent's "sermonsType" extra, and
 * asks the network controller to fetch every feed in that table as soon as the screen is created.
 * Each row of the table holds a display name in column 0 and a source in column 1. The names fill
 * the list, and a tap opens that feed's items as PDFs in another screen. Sources starting with
 * "asset:" are read from the app's bundled assets and all others are fetched by URL. The
 * controller calls back once per feed, and two counters reset at each refresh decide when the
 * refresh menu item comes back.
 */
package app.torlenix.cursos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.torlenix.cursos.controllers.MainController;
import app.torlenix.netlib.controllers.NetLibController;
import app.torlenix.netlib.tasks.DownloadInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SermonsActivity extends ActionBarActivity implements
		DownloadInterface {
	protected static final String TAG = SermonsActivity.class
			.getSimpleName();

	private static final int ITEM_REFRESH = 0;

	private static final int DIALOG_NO_NETWORK = 100;

	private NetLibController mNetController;

	/**
	 * Rows of {name, source}; stays null until onCreate matches the intent extra, and both
	 * refreshAll and onDoneDownloadingFeed read its length and rows.
	 */
	private String[][] mSource = null;

	/**
	 * Holds column 0 of mSource in the same order, so a list position is also a row index.
	 */
	private ArrayList<String> mFeedArray;
	private MenuItem mRefreshItem = null;
	/**
	 * Per-refresh tallies of feeds that have reported back; both are reset in refreshAll and
	 * compared with the row count in onDoneDownloadingFeed.
	 */
	private int successDownloads = 0;
	private int failDownloads = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.activity_biblestudy);
		String sermonsType = getIntent().getStringExtra("sermonsType");
		
		mFeedArray = new ArrayList<String>();
		
		// The extra is compared with two fixed values: "sermons" selects the sermons table and
		// "writtenStudyPortugues" the Portuguese written studies.
		if (sermonsType.equals("sermons")){
			mSource = MainController.sermons;
		}else if (sermonsType.equals("writtenStudyPortugues")){
			mSource = MainController.writtenStudyPortugues;
		}
		
        for(int i=0; i < mSource.length; i++){
        	mFeedArray.add(mSource[i][0]);
        }

		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mFeedArray);
		ListView feedList = (ListView) findViewById(R.id.feedList);
		feedList.setAdapter(listAdapter);
		feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showItemList(position);
			}
		});

		mNetController = NetLibController.getInstance(this);
		// Either shows the no-network dialog or starts fetching every row of mSource.
		doRefresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mRefreshItem = menu.add(Menu.NONE, ITEM_REFRESH, Menu.NONE, R.string.action_refresh);
		mRefreshItem.setIcon(R.drawable.ic_menu_refresh)
				.setTitle(R.string.action_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// It starts disabled and hidden. It is enabled and shown only when the counters show that
		// every row has reported.
		mRefreshItem.setEnabled(false);
		mRefreshItem.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case ITEM_REFRESH:
			// Disabled so it can't be tapped again until onDoneDownloadingFeed sees every row
			// report.
			mRefreshItem.setEnabled(false);
			Toast.makeText(this, R.string.refresh, Toast.LENGTH_SHORT).show();
			refreshAll();
			return true;
		case android.R.id.home:
	         NavUtils.navigateUpFromSameTask(this);
	         return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_NO_NETWORK:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.noNetworkTitle)
					.setMessage(R.string.noNetworkMessage)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.retry,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Retry fetches only when the controller reports a network;
									// with none it starts nothing.
									if (mNetController.isNetworkAvailable()) {
										refreshAll();
										dialog.dismiss();
									}
								}
							}).create();
			break;

		}

		return dialog;
	}

	private void doRefresh() {
		if (!mNetController.isNetworkAvailable()) {
			// No connectivity
			showDialog(DIALOG_NO_NETWORK);
		} else {
			refreshAll();
		}
	}

	private synchronized void refreshAll() {
		// Counters restart at zero so each round is counted on its own; the loop then issues one
		// request per row.
		successDownloads = 0;
		failDownloads = 0;
		
		
        for(int i=0; i < mSource.length; i++){
        	final String name = mSource[i][0]; 
        	final String url = mSource[i][1]; 

       	// For asset sources the prefix is stripped to get the asset path, so "asset:x.xml" opens
       	// "x.xml", and the opened stream is handed to the controller.
       	if (url.startsWith("asset:")) {

				AssetManager assetManager = getAssets();
				InputStream is = null;

				Log.d(TAG, "ASSET: " + url.substring("asset:".length()));

				try {
					is = assetManager.open(url.substring("asset:".length()));
				} catch (IOException e) {
					e.printStackTrace();
				}

				// If the asset could not be opened, no request is made for this row and the
				// failure is only logged.
				if (is != null) {
					mNetController.getFeedItems(name,
							is, this);
				} else {
					Log.e(TAG, "No asset feed available for: " + name);
				}
			} else {
				// Network sources are fetched by their URL together with a fixed text argument.
				mNetController.getFeedItems(name, url,
						"Android; Cursos Biblicos", this);
			}
        }
	}

	/**
	 * Opens the item list of the feed at the given position.
	 */
	private void showItemList(int position) {
		// The feed's name, not its URL, is what the items screen receives, so that screen has to
		// find the feed by name.
		String feedName = mFeedArray.get(position);

		Intent intent = new Intent(this, FeedItemsActivity.class);
		intent.putExtra("feedname", feedName);
		intent.putExtra("feedType", "pdf");
		startActivity(intent);

	}

	@Override
	public void onDownloadProgressUpdate(double percentage) {
	}

	/**
	 * Called when each feed finishes downloading. Once all feeds have
	 * finished downloading, successfully or not, the refresh item is
	 * enabled for the user to start another refresh.
	 */
	@Override
	public void onDoneDownloadingFeed(String feedName, Boolean wasSuccessful,
			int itemsDownloaded) {


		if (wasSuccessful) {
			successDownloads ++;
		} else {
			failDownloads ++;
		}


		
		
		// Each report adds one to a counter; once successes plus failures reach the row count the
		// refresh item is enabled and shown again. For example, with 3 rows, 2 successes and 1
		// failure give 3.
		if (failDownloads >= mSource.length){
			mRefreshItem.setEnabled(true).setVisible(true);
		}else if (successDownloads + failDownloads >= mSource.length){
			mRefreshItem.setEnabled(true).setVisible(true);
		}

	}

	@Override
	public void onDoneDownloading(String type, Boolean wasSuccessful) {
	}

}
