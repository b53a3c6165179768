/*
 * Shows cursor rows with title, link and description columns in the adapter_writtenstudy layout
 * and makes each row clickable. A tap on a link containing ".pdf" in any letter case is handed to
 * MainController.openPDFFile. Any other link opens WebActivity with "title" and "url" extras.
 * Column indices are cached per cursor and must be refreshed through setCursors when the cursor
 * changes.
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
import app.torlenix.cursos.controllers.MainController;

public class WrittenStudyAdapter extends CursorAdapter {

	private LayoutInflater mInflater = null;

	private Activity mActivity = null;
	private Context mContext = null;

	/**
	 * Cached column positions for the current cursor, or -1 where a column is absent.
	 */
	private int ITITLE, ILINK, IDESCRIPTION;

	public WrittenStudyAdapter(Activity acti, Cursor cursor) {
		super(acti.getBaseContext(), cursor, true);

		commonInit(acti, cursor);
	}

	/**
	 * Indices are updated before changeCursor so binds on the new cursor read correct columns.
	 * changeCursor closes the old cursor.
	 */
	public void setCursors(Cursor cursor) {
		initColumnIndices(cursor);

		changeCursor(cursor);
	}

	private void commonInit(Activity acti, Cursor cursor) {

		mActivity = acti;
		mContext = acti.getBaseContext();
		mInflater = LayoutInflater.from(mContext);

		// Without a cursor the indices remain 0 until setCursors runs.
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

		// The title is final because the click listener also sends it to WebActivity.
		final String title = cursor.getString(ITITLE);
		final String link = cursor.getString(ILINK);
		String description = cursor.getString(IDESCRIPTION);

		// Logs every bound row's values on each bind.
		Log.d("", "Data: " + title + ";; " + link + ";; " + description);

		holder.title.setText(title);
		holder.description.setText(description);
		// Each bind replaces the row listener so it captures this row's title and link.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (link.toLowerCase().contains(".pdf")){
					// Takes the controller from the base context rather than the activity.
					MainController.getInstance(mContext).openPDFFile(link);
				} else {
					Intent i = new Intent(mActivity, WebActivity.class);
					i.putExtra("title", title);
					i.putExtra("url", link);
					mActivity.startActivity(i);
				}
			}
		});

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.adapter_writtenstudy, null);

		// A null tag makes initViewHolder build and attach a fresh holder.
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
