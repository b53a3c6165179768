package app.torlenix.cursos;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CursorAdapter;
import android.widget.ListView;

import app.torlenix.cursos.adapters.AudioFeedItemAdapter;
import app.torlenix.cursos.adapters.VideoFeedItemAdapter;
import app.torlenix.cursos.adapters.WrittenStudyAdapter;
import app.torlenix.cursos.controllers.MainController;
import app.torlenix.cursos.providers.CursosProviderManager;

/**
 * Purpose: This activity displays the items of the selected feed in a single
 * list, using the adapter that fits the feed.
 * 
 *
 */
public class FeedItemsActivity extends ActionBarActivity {
	
	protected static final String TAG = FeedItemsActivity.class.getSimpleName();
	
	// Hold a controller object.
	private MainController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initialize the layout with the list view.
		setContentView(R.layout.activity_biblestudy);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Initialized a single unique object.
		mController = MainController.getInstance(this);
		// Get the feed name and type from the calling activity.
		String feedName = getIntent().getStringExtra("feedname");
		String feedType = getIntent().getStringExtra("feedType");
		// Define how the list will be order.
		String sortOrder = null;
		// Only the video feed gets an explicit order, oldest pubDate first; a null sort order
		// leaves the provider's default order.
		if (feedName.equals(MainController.videoUrl[0]))
			sortOrder = "pubDate ASC";
		
		// Get the resources available in the data base.
		ContentResolver cr = getContentResolver();
		// The feed name is bound through the "?" placeholder rather than concatenated into the
		// selection.
		Cursor c = cr.query(CursosProviderManager.getInstance().getFeedContentUri(), null, "feedname=?", 
				new String [] {feedName}, sortOrder);

		// If the feed name is equal to the video url constant.
		if (feedName.equals(MainController.videoUrl[0])) {
			// Retrieving adapter data to display the list in videoFeedItemAdapter.
			VideoFeedItemAdapter listAdapter = new VideoFeedItemAdapter(this, c);
			ListView feedList = (ListView) findViewById(R.id.feedList);
			feedList.setAdapter(listAdapter);
		} 
		// Otherwise, if the feed name is equal to the written study url constant, displays 
		// that list in the writtenStudyAdapter.
		else if (feedName.equals(MainController.writtenStudyUrl[0])) {
			// Written study and pdf feeds share the same adapter.
			WrittenStudyAdapter listAdapter = new WrittenStudyAdapter(this, c);
			ListView feedList = (ListView) findViewById(R.id.feedList);
			feedList.setAdapter(listAdapter);
		} 
		// Otherwise, if the feed type is not empty and is equal to "pdf" display that list in the writtenStudyAdapter.
		else if(!TextUtils.isEmpty(feedType) && feedType.equals("pdf")){
			// feedType is optional; a missing or empty value skips this branch.
			WrittenStudyAdapter listAdapter = new WrittenStudyAdapter(this, c);
			ListView feedList = (ListView) findViewById(R.id.feedList);
			feedList.setAdapter(listAdapter);
		} 
		// Display in the audioFeedItemAdapter the audio data retrieved and titles. 
		else {
			// Retrieving adapter data and titles.
			AudioFeedItemAdapter listAdapter = new AudioFeedItemAdapter(this, c);
			
			// Any feed not matched above is shown with the audio adapter.
			ListView feedList = (ListView) findViewById(R.id.feedList);
			feedList.setAdapter(listAdapter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The controller's player is released whenever this screen is destroyed.
		mController.releasePlayer();
		// Closes the feed cursor that onCreate handed to the list's adapter.
		((CursorAdapter) ((ListView) findViewById(R.id.feedList)).getAdapter()).changeCursor(null);
	}
   
	// Home navigates up to the parent activity.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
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

}
