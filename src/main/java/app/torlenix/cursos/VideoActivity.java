/*
 * Plays one video, taken from the "url" extra parsed as a URI, or from the "file" extra used as a
 * path when no url is given. The position in milliseconds is saved under "currentPosition" and
 * sought to in onCreate after a recreation, so playback resumes near the same spot after, for
 * example, a rotation. Playback is stopped in onDestroy.
 */
package app.torlenix.cursos;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends ActionBarActivity {
      protected static final String TAG = VideoActivity.class.getSimpleName();
 
	private VideoView mVideoView;
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_web);
	  
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String url = getIntent().getStringExtra("url");
		String file = getIntent().getStringExtra("file");
	  setContentView(R.layout.activity_video);
	  mVideoView = (VideoView) findViewById(R.id.videoView);
	  if (url != null) {
	   mVideoView.setVideoURI(Uri.parse(url));
	  }else{
		  mVideoView.setVideoPath(file);
	  }
	    
	  if (savedInstanceState != null) {
	   // Defaults to 0, the start of the video, when the key is missing.
	   int msec = savedInstanceState.getInt("currentPosition", 0);
	   mVideoView.seekTo(msec);
	  }

	  MediaController mc = new MediaController(this);
	  mVideoView.setMediaController(mc);
	  mVideoView.requestFocus();
	  mVideoView.start();
	 }

	 @Override
	 protected void onSaveInstanceState(Bundle outState) {

	  // Writes 0 when the view was never set up, so the restore path always finds a value.
	  if (mVideoView != null) {
	   outState.putInt("currentPosition", mVideoView.getCurrentPosition());
	  } else {
	   outState.putInt("currentPosition", 0);
	  }

	  super.onSaveInstanceState(outState);
	 }

	 @Override
	 protected void onDestroy() {
	  super.onDestroy();

	  if (mVideoView != null) {
	   mVideoView.stopPlayback();

	  }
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
