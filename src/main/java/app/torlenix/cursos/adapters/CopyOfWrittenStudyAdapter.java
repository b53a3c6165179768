/*
 * Shows cursor rows with title, link and description columns in the adapter_writtenstudy layout. A
 * tap on a row opens WebActivity with a "url" extra that points a Google Docs viewer at the row's
 * link. Column indices are cached per cursor and refreshed through setCursors before the cursor is
 * swapped.
 */
package app.torlenix.cursos.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import app.torlenix.cursos.R;
import app.torlenix.cursos.WebActivity;

import java.net.URLEncoder;

public class CopyOfWrittenStudyAdapter extends CursorAdapter {

	private LayoutInflater mInflater = null;

	private Activity mActivity = null;
	private Context mContext = null;

	/**
	 * Column positions are cached for the current cursor and hold -1 for any absent column.
	 */
	private int ITITLE, ILINK, IDESCRIPTION;

	public CopyOfWrittenStudyAdapter(Activity acti, Cursor cursor) {
		super(acti.getBaseContext(), cursor, true);

		commonInit(acti, cursor);
	}

	/**
	 * Indices are refreshed first so any bind caused by changeCursor uses the new cursor's layout.
	 * changeCursor closes the previous cursor.
	 */
	public void setCursors(Cursor cursor) {
		initColumnIndices(cursor);

		changeCursor(cursor);
	}

	private void commonInit(Activity acti, Cursor cursor) {

		mActivity = acti;
		mContext = acti.getBaseContext();
		mInflater = LayoutInflater.from(mContext);

		if (cursor != null) {
			initColumnIndices(cursor);
		}
	}

	private void initColumnIndices(Cursor cursor) {
		ITITLE = cursor.getColumnIndex("title");
		ILINK = cursor.getColumnIndex("link");
		IDESCRIPTION = cursor.getColumnIndex("description");
	}

	static class ViewHolder {
		TextView title;
		TextView description;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = initViewHolder(view);

		String title = cursor.getString(ITITLE);
		final String link = cursor.getString(ILINK);
		String description = cursor.getString(IDESCRIPTION);

		// Logs every bound row's three values on each bind.
		Log.d("", "Data: " + title + ";; " + link + ";; " + description);

		holder.title.setText(title);
		holder.description.setText(description);
		// The whole row is clickable, and the listener is reset each bind so it captures this
		// row's link.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(mActivity, WebActivity.class);
				// The link is URL-encoded so its own ? and & stay inside the url parameter. For
				// example, a b&c becomes a+b%26c.
				i.putExtra("url", "http://docs.google.com/viewer?url="
						+ URLEncoder.encode(link));
				mActivity.startActivity(i);
			}
		});

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.adapter_writtenstudy, null);

		// Clearing the tag forces initViewHolder to create and attach a new holder.
		v.setTag(null);

		initViewHolder(v);

		return v;
	}

	private ViewHolder initViewHolder(View v) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();

		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) v.findViewById(R.id.itemTitle);
			viewHolder.description = (TextView) v.findViewById(R.id.itemDesc);

			v.setTag(viewHolder);
		}

		return viewHolder;
	}

}
