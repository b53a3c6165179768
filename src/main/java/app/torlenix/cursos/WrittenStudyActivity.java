/*
 * Shows a single feed, named and located by MainController.writtenStudyUrl, from the rows a
 * content provider holds for it, and refreshes that feed from the network. The list is first
 * filled from whatever the provider already has, then doRefresh either asks for a download or
 * shows the no-network dialog. When the controller reports the feed done, the refresh item comes
 * back and the list is requeried to reflect the provider's current rows. Element 0 of the array is
 * the feed name, used for both the download and the query, and element 1 is its URL.
 */
package app.torlenix.cursos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import app.torlenix.cursos.adapters.WrittenStudyAdapter;
import app.torlenix.cursos.controllers.MainController;
import app.torlenix.cursos.providers.CursosProviderManager;
import app.torlenix.netlib.controllers.NetLibController;
import app.torlenix.netlib.tasks.DownloadInterface;

public class WrittenStudyActivity extends ActionBarActivity implements
		DownloadInterface {
	protected static final String TAG = "Main";

	private static final int ITEM_REFRESH = 0;

	private ListView mFeedList;

	private NetLibController mNetController;

	private WrittenStudyAdapter mAdapter;

	private static final int DIALOG_NO_NETWORK = 100;

	private MenuItem mRefreshItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		
		setContentView(R.layout.activity_biblestudy);

		 mNetController = NetLibController.getInstance(this);
		mFeedList = (ListView) findViewById(R.id.feedList);

		// The list is built from stored rows before any fetch, so earlier results show even when
		// there is no network.
		updateList();
		doRefresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mRefreshItem = menu.add(Menu.NONE, ITEM_REFRESH, Menu.NONE, R.string.action_refresh);
		mRefreshItem.setIcon(
				R.drawable.ic_menu_refresh)
				.setTitle(R.string.action_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// It starts disabled and hidden. It is enabled and shown in onDoneDownloadingFeed.
		mRefreshItem.setEnabled(false);
		mRefreshItem.setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case ITEM_REFRESH:
			// Disabled until onDoneDownloadingFeed reports back, so it can't be tapped again
			// before then.
			mRefreshItem.setEnabled(false);
			Toast.makeText(this, R.string.refresh, Toast.LENGTH_SHORT).show();
			refreshAll();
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
									// Retry starts a fetch and closes the dialog only when the
									// controller reports a network.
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

		// Only one feed is requested, so a single callback ends the round.
		mNetController.getFeedItems(MainController.writtenStudyUrl[0],
				MainController.writtenStudyUrl[1], "Android; Cursos Biblicos",
				this);

	}

	private void updateList() {
		String feedName = MainController.writtenStudyUrl[0];

		ContentResolver cr = getContentResolver();
		// Selects the provider's feed rows whose feedname equals element 0, with all columns and
		// the provider's default order.
		Cursor c = cr
				.query(CursosProviderManager.getInstance().getFeedContentUri(),
						null, "feedname=?", new String[] { feedName }, null);

		// The adapter is created once; later calls hand it the new cursor, and it is set on the
		// list again.
		if (mAdapter == null) {
			mAdapter = new WrittenStudyAdapter(this, c);
		} else {
			mAdapter.setCursors(c);
		}

		mFeedList.setAdapter(mAdapter);

	}

	@Override
	public void onDownloadProgressUpdate(double percentage) {
	}

	/**
	 * Called when the feed finishes downloading. Enables the refresh item
	 * again and reloads the list.
	 */
	@Override
	public void onDoneDownloadingFeed(String feedname, Boolean wasSuccessful,
			int itemsDownloaded) {
		// This runs on success and failure alike, because wasSuccessful is not checked.
		mRefreshItem.setEnabled(true).setVisible(true);
		updateList();

	}

	@Override
	public void onDoneDownloading(String type, Boolean wasSuccessful) {
	}

}
