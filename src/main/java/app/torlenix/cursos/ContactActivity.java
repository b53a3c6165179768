package app.torlenix.cursos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Purpose: This activity holds the xml view that contains the form to a email question. 
 * 
 *
 */
public class ContactActivity extends ActionBarActivity {
	
	protected static final String TAG = ContactActivity.class.getSimpleName();
	
	private EditText mName;
	private EditText mEmail;
	private EditText mQuestion;
	private Button mSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Add button listener to the submit button.
		mName = (EditText) findViewById(R.id.contactName);	
		mEmail = (EditText) findViewById(R.id.contactEmail);
		mQuestion = (EditText) findViewById(R.id.contactQuestion);
		mSubmit = (Button) findViewById(R.id.submitQuestion);
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Send email included information on the forms.
				sendEmail();
			} 			
			
		});
	}
	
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
	 * Builds an ACTION_SEND intent addressed to the receiver; the sender's name and address go
	 * into the body, not into a header.
	 */
	private void sendEmail () {
		String receiver = "questions@mail.example"; // Change the email if necessary.
		// Fields are trimmed but not checked, so empty ones are still sent; name "N" and email
		// "n@host" give the sender "N <n@host>".
		String name = mName.getEditableText().toString().trim();
		String fromEmail = mEmail.getEditableText().toString().trim();
		String question = mQuestion.getEditableText().toString().trim();
		
		String sender = name + " <" + fromEmail + ">";
		Intent i = new Intent (Intent.ACTION_SEND);
		// The plain text type lets the system offer apps that can send text.
		i.setType("text/plain");
		// EXTRA_EMAIL takes an array of addresses, even for a single receiver.
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {receiver});
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.emailSubject));
		// Include the name of the sender on the message box.
		String body = getResources().getString(R.string.emailFrom) + " " + sender + ":\n\n" + question;
		i.putExtra(Intent.EXTRA_TEXT, body);
		
		// Let the user pick an app to send the email.
		startActivity(i);
	}

}
