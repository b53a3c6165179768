/*
 * Lists the feed names from MainController.urls and loads every feed through the shared
 * NetLibController, counting per-feed results to decide when the refresh action can be used again.
 * onCreate fills the list, obtains the controller, then calls doRefresh, which either shows the
 * no-network dialog or calls refreshAll. refreshAll zeroes two counters and requests each feed,
 * either as an asset stream or by URL. Results arrive through onDoneDownloadingFeed, which enables
 * and shows the menu item once as many results as feeds have been counted. Tapping a name opens
 * FeedItemsActivity for that feed.
 */
package app.torlenix.cursos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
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

/**
 * Purpose: This activity displays the list of bible study feeds and
 * refreshes them.
 * 
 */
public class BibleStudyActivity extends ActionBarActivity implements
        DownloadInterface {

    /**
     * Log tag for the asset messages written in refreshAll.
     */
    protected static final String TAG = BibleStudyActivity.class
            .getSimpleName();
    /**
     * Id given to the refresh item in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int ITEM_REFRESH = 0;

    private NetLibController mNetController;

    /**
     * Stays null until onCreateOptionsMenu runs; onOptionsItemSelected and onDoneDownloadingFeed
     * both toggle the item through this field.
     */
    private MenuItem mRefreshItem = null;

    /**
     * Names kept in the same order as MainController.urls, so a list position is also a row index
     * into that table.
     */
    private ArrayList<String> mFeedArray;

    /**
     * Id passed to showDialog in doRefresh; onCreateDialog builds a dialog only for this id and
     * returns null for any other.
     */
    private static final int DIALOG_NO_NETWORK = 100;

    /**
     * Tallies for the current refresh pass; refreshAll zeroes both and onDoneDownloadingFeed adds
     * one to either for each result.
     */
    private int successDownloads = 0;
    private int failDownloads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_biblestudy);

        // Initialize array that will hold the list of category to download.
        mFeedArray = new ArrayList<String>();

        // Fill it with the feed names and show them in the list view.
        for (int i = 0; i < MainController.urls.length; i++) {
            // Column 0 of each row is the display name; column 1, read in refreshAll, is where the
            // feed is loaded from.
            mFeedArray.add(MainController.urls[i][0]);
        }
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, mFeedArray);
        ListView feedList = (ListView) findViewById(R.id.feedList);
        feedList.setAdapter(listAdapter);

        // All the categories clicked show the online programs available.
        feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Display list of feeds of the selected category.
                showItemList(position);
            }

        });

        // Must be set before doRefresh below, which asks it whether a network is available.
        mNetController = NetLibController.getInstance(BibleStudyActivity.this);

        // Refresh all the categories.
        doRefresh();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Refresh button option on the menu.
        mRefreshItem = menu
                .add(Menu.NONE, ITEM_REFRESH, Menu.NONE, R.string.action_refresh);
        mRefreshItem
                .setIcon(R.drawable.ic_menu_refresh)
                .setTitle(R.string.action_refresh)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Refresh starts disabled and hidden while the first load runs; onDoneDownloadingFeed
        // enables and shows it once every feed has reported.
        mRefreshItem.setEnabled(false);
        mRefreshItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        // Disabling first keeps refresh from being started again until onDoneDownloadingFeed has
        // counted a result for every feed; this path calls refreshAll directly, without the
        // network check done in doRefresh.
        case ITEM_REFRESH:
            mRefreshItem.setEnabled(false);
            Toast.makeText(this, R.string.refresh, Toast.LENGTH_SHORT).show();
            refreshAll();
            ret = true;
            break;
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {

        case DIALOG_NO_NETWORK:
            result = new AlertDialog.Builder(this)
                    .setTitle(R.string.noNetworkTitle)
                    .setMessage(R.string.noNetworkMessage)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                // OK only closes the dialog and requests no feed.
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.retry,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Only dismiss dialog if we now have a
                                    // connection
                                    if (mNetController.isNetworkAvailable()) {
                                        refreshAll();
                                        dialog.dismiss();
                                    }

                                }

                            }).create();
            break;
        }
        return result;
    }

    private void doRefresh() {
        // With no network only the dialog is shown and no feed, not even an asset one, is
        // requested; Retry in the dialog calls refreshAll once a network is available.
        if (!(mNetController.isNetworkAvailable())) {
            showDialog(DIALOG_NO_NETWORK);
        } else {
            refreshAll();
        }
    }

    // Loads every feed, from the assets when its url starts with "asset:",
    // otherwise from the network.
    private synchronized void refreshAll() {
        // Restarting at zero makes the totals compared in onDoneDownloadingFeed cover only this
        // pass.
        successDownloads = 0;
        failDownloads = 0;
        for (int i = 0; i < MainController.urls.length; i++) {
            String name = MainController.urls[i][0];
            String url = MainController.urls[i][1];

            InputStream is = null;
            // The prefix is cut off to get the asset path: "asset:" is 6 characters, so
            // "asset:feeds/study.xml" opens "feeds/study.xml".
            if (url.startsWith("asset:")) {
                AssetManager am = getAssets();
                Log.d(TAG, "ASSET: " + url.substring("asset:".length()));
                try {
                    is = am.open(url.substring("asset:".length()));
                } catch (IOException e) {
                    // On failure is stays null, so the check below logs the feed name and no
                    // request is made for that feed.
                    e.printStackTrace();
                }
                if (is != null) {
                    mNetController.getFeedItems(name, is, this);
                } else {
                    Log.e(TAG, "No asset feed available for: " + name);
                }
            } else {
                // Network feeds are requested by URL with the same client string MainActivity
                // passes; asset feeds above go in as an already open stream.
                mNetController.getFeedItems(name, url,
                        "Android; Cursos Biblicos", this);
            }
        }
    }

    // When a category is selected, the list of feeds for that category is
    // displayed.
    private void showItemList(int position) {

        String feedName = mFeedArray.get(position);

        Intent i = new Intent(BibleStudyActivity.this, FeedItemsActivity.class);
        // FeedItemsActivity reads this "feedname" extra and queries stored items whose feedname
        // equals it, so the name must match the one used when the feed was requested.
        i.putExtra("feedname", feedName);
        startActivity(i);
    }

    /**
     * Progress is ignored; only the per-feed completion below drives the menu state.
     */
    @Override
    public void onDownloadProgressUpdate(double percent) {
        // Do nothing
    }

    @Override
    public void onDoneDownloadingFeed(String feedName, Boolean result,
            int itemsaved) {
        if (result) {
            successDownloads++;
        } else {
            failDownloads++;
        }
        // Both branches enable and show refresh: when every feed failed, or when successes plus
        // failures reach the feed count. Example: with 3 feeds, results true, false, true give 2 +
        // 1 = 3, so the item appears after the third callback.
        if (failDownloads >= MainController.urls.length) {
            mRefreshItem.setEnabled(true).setVisible(true);
        } else if (successDownloads + failDownloads >= MainController.urls.length) {
            mRefreshItem.setEnabled(true).setVisible(true);
        }

    }

    /**
     * Left empty; the counters rely only on onDoneDownloadingFeed.
     */
    @Override
    public void onDoneDownloading(String url, Boolean result) {

    }

}
