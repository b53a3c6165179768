/*
 * Lists the titles from MainController.writtenStudiesContent and opens a tapped title in
 * WebActivity as a bundled HTML asset. The asset path is built from the title alone. Each title
 * must therefore match a file name in the WrittenStudies asset folder once its spaces become
 * underscores.
 */
package app.torlenix.cursos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.torlenix.cursos.controllers.MainController;

public class WrittenStudiesActivity extends ActionBarActivity {
	protected static final String TAG = WrittenStudiesActivity.class
			.getSimpleName();

	protected ArrayAdapter<String> mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_written_studies);

		mListAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		for (int i = 0; i < MainController.writtenStudiesContent.length; i++) {
			String item = MainController.writtenStudiesContent[i];
			mListAdapter.add(item);
		}

		ListView writtenStudiesList = (ListView) findViewById(R.id.writtenStudiesList);
		writtenStudiesList.setAdapter(mListAdapter);
		writtenStudiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView,
					View childView, int position, long id) {
				// The position indexes the static array directly, which works because the adapter
				// was filled from that array in the same order.
				String title = MainController.writtenStudiesContent[position];
				// For example, the title "Lesson One" maps to the asset
				// "WrittenStudies/Lesson_One.html". replaceAll treats the space as a regex, which
				// matches a literal space.
				String asset = title.replaceAll(" ", "_");

				Intent intent = new Intent(WrittenStudiesActivity.this,
						WebActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("asset", "WrittenStudies/" + asset + ".html");
				startActivity(intent);
			}
		});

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
