package app.torlenix.cursos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.torlenix.cursos.controllers.MainController;
import app.torlenix.cursos.models.VideoFeed;
import app.torlenix.netlib.controllers.NetLibController;
import app.torlenix.netlib.tasks.DownloadInterface;

/**
 * Purpose: This class makes available the main buttons that are displayed once the app starts.
 *
 */
public class MainActivity extends Activity implements DownloadInterface  {

	protected static final String TAG = MainActivity.class.getSimpleName();
	private static final String NEED_CLEAR_VIDEOS_106 = "needToClearVideosFeed_1.06";
	private static final int ITEM_LINKS = 3;
	
	// Instantiate a controller object
	private NetLibController mNetController = null;

	// Set the main buttons in the main activity
	private Button mSalvationVideo;
	private Button mWrittenStudy;
	private Button mQuestions;
	private Button mArchive;
	private Button mMoreInfo;
	private Button mBibleStudy;
	private Button mSermons;
	private Button mPortugues;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // NetLibController manages the singular control of network activity 
        mNetController = NetLibController.getInstance(MainActivity.this);
        
        // Download the video and written study feeds.
        mNetController.getFeedItems(MainController.videoUrl[0], MainController.videoUrl[1], "Android; Cursos Biblicos", this, new VideoFeed());
        // Both feeds are requested on every onCreate, before the buttons are wired; only the video
        // request passes a VideoFeed object.
        mNetController.getFeedItems(MainController.writtenStudyUrl[0], MainController.writtenStudyUrl[1], "Android; Cursos Biblicos", this);

        // Connect to the button widget        
        mBibleStudy = (Button) findViewById(R.id.bibleStudy);
        mSalvationVideo = (Button) findViewById(R.id.salvationVideo);
        mWrittenStudy = (Button) findViewById(R.id.writtenStudy);
        mQuestions = (Button) findViewById(R.id.questions);
        mArchive = (Button) findViewById(R.id.archive);
        mMoreInfo = (Button) findViewById(R.id.moreInfo);
        mSermons = (Button) findViewById(R.id.sermons);
        mPortugues = (Button) findViewById(R.id.writtenStudyPortugues);
        
        // Add button listener for every event of a click in the buttons from the set described above
        
        mBibleStudy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, BibleStudyActivity.class);
				startActivity(i);
			}
        	
        });

        mSalvationVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigates to the video feed items
				Intent i = new Intent (MainActivity.this, FeedItemsActivity.class);
				// This literal must equal MainController.videoUrl[0]; otherwise FeedItemsActivity
				// loses the video adapter and pubDate order and falls back to another adapter.
				i.putExtra("feedname", "Videos");
				startActivity(i);
			}
			  			
		});
        
        mWrittenStudy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigates to the WrittenStudy 
				Intent i = new Intent (MainActivity.this, FeedItemsActivity.class);
				// This literal must equal MainController.writtenStudyUrl[0] for FeedItemsActivity
				// to use the written study adapter.
				i.putExtra("feedname", "WrittenStudy");
				startActivity(i);
			}
			  			
		});
        
        mQuestions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the questions site in the web activity with its title
				Intent i = new Intent(MainActivity.this, WebActivity.class);
				// The web activity receives both a title and a url here.
				i.putExtra("title", getResources().getString(R.string.action_question));
                i.putExtra("url", "http://www.questions.example/");
                startActivity(i);
			}
			  			
		});
        
        // The archive button has a listener with no action.
        mArchive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing.
			}
			  			
		});
        
        mMoreInfo.setOnClickListener(new View.OnClickListener() {

        	// When the button MoreInfo is clicked, the more info activity is displayed
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, MoreInfoActivity.class);
				startActivity(i);
			}
			  			
		});      

        mSermons.setOnClickListener(new View.OnClickListener() {
            // When the button Sermons is clicked, a new SermonsActivity is called
            @Override
            public void onClick(View v) {
            	// Set the sermons type
                Intent i = new Intent(MainActivity.this, SermonsActivity.class);
                // Both SermonsActivity buttons differ only in this "sermonsType" value.
                i.putExtra("sermonsType", "sermons");
                startActivity(i);
            }

        });
    
        mPortugues.setOnClickListener(new View.OnClickListener() {

            // When the button Written Study is clicked, a new SermonsActivity is called
            @Override
            public void onClick(View v) {
            	// Set the sermons type
                Intent i = new Intent(MainActivity.this, SermonsActivity.class);
                // Same SermonsActivity as the sermons button, with "writtenStudyPortugues" as the
                // type.
                i.putExtra("sermonsType", "writtenStudyPortugues");
                startActivity(i);
            }

        });
     
    }
    
    
    /**
     * The download callbacks do nothing here; this activity only starts the downloads.
     */
    @Override
    public void onDownloadProgressUpdate(double percent) {
        // Do nothing
    }

    @Override
    public void onDoneDownloadingFeed(String feedName, Boolean result, int itemSaved) {
		
    }

    @Override
    public void onDoneDownloading( String url, Boolean result) {
		
    }
    
  
	/**
	 * No dialog ids are handled, so this always returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {

		
		}
		return result;
	}
	
}
