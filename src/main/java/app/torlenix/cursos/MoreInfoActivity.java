/*
 * Shows the activity_moreinfo layout with a website button and a Contact Us button, matching
 * LinksActivity in layout, targets and extras. The website button starts WebActivity with a fixed
 * "url" extra, the contact button starts ContactActivity, and the up arrow enabled in onCreate
 * returns to the parent activity through onOptionsItemSelected.
 */
package app.torlenix.cursos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

/**
 * Purpose: This activity displays the website link and the Contact Us button. 
 * 
 *
 */
public class MoreInfoActivity extends ActionBarActivity{

	protected static final String TAG = MoreInfoActivity.class.getSimpleName();
	
	private Button mWebsite;
	private Button mContactUs;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_moreinfo);
		// Enabling up here is what makes the android.R.id.home case in onOptionsItemSelected
		// reachable.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
		mWebsite = (Button) findViewById(R.id.webButton);
		mWebsite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWebsite();
			}
		});
		
		mContactUs = (Button) findViewById(R.id.contactButton);
		mContactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showContactUs();
			}
			
		});
		
    }
	
	// Home navigates up to the parent activity; other items go to the superclass.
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
	
	
	
	/**
	 * Starts WebActivity with only a "url" extra, the same fixed address LinksActivity sends.
	 */
	private void showWebsite () {
        Intent i = new Intent(this, WebActivity.class);
        i.putExtra("url", "http://www.studies.example/daily");
        startActivity(i);
    }
	
	/**
	 * No extras are passed; ContactActivity collects name, email and question in its own form.
	 */
	private void showContactUs () {
		Intent i = new Intent(this, ContactActivity.class);
		startActivity(i);
	}
}
