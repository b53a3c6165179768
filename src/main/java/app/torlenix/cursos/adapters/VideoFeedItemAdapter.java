/*
 * Shows cursor rows with title, guid and description columns as items with play and download
 * buttons, using the guid as the media address. A play tap opens VideoActivity with a "file" extra
 * when a local copy exists. Without one it passes a "url" extra, but only while Wi-Fi is
 * available, and otherwise shows a toast. Downloads use the same Wi-Fi gate, then start a
 * NetLibController fetch whose DownloadInterface callbacks on this adapter update and dismiss the
 * dialog in mProgress.
 */
package app.torlenix.cursos.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.torlenix.cursos.R;
import app.torlenix.cursos.VideoActivity;
import app.torlenix.cursos.controllers.MainController;
import app.torlenix.netlib.controllers.NetLibController;
import app.torlenix.netlib.models.Media;
import app.torlenix.netlib.tasks.DownloadInterface;

import java.io.File;

public class VideoFeedItemAdapter extends CursorAdapter implements
		DownloadInterface {

	private LayoutInflater mInflater = null;

	private Activity mActivity = null;
	private Context mContext = null;

	private NetLibController mNetController;
	private MainController mController;

	private ProgressDialog mProgress = null;

	/**
	 * The guid column, not a link column, supplies the media address used by play and download.
	 */
	private int ITITLE, IGUID, IDESCRIPTION;

	public VideoFeedItemAdapter(Activity acti, Cursor cursor) {
		super(acti.getBaseContext(), cursor, true);

		commonInit(acti, cursor);
	}

	/**
	 * Indices are recomputed before changeCursor so binds on the new cursor read the right
	 * columns. The old cursor is closed by changeCursor.
	 */
	public void setCursors(Cursor cursor) {
		initColumnIndices(cursor);

		changeCursor(cursor);
	}

	private void commonInit(Activity acti, Cursor cursor) {

		mActivity = acti;
		mContext = acti.getBaseContext();
		mInflater = LayoutInflater.from(mContext);

		mController = MainController.getInstance(mActivity);
		mNetController = NetLibController.getInstance(mActivity);
		// A null cursor leaves all indices 0 until setCursors is called.
		if (cursor != null) {
			initColumnIndices(cursor);
		}
	}

	private void initColumnIndices(Cursor cursor) {
		ITITLE = cursor.getColumnIndex("title");
		IGUID = cursor.getColumnIndex("guid");
		IDESCRIPTION = cursor.getColumnIndex("description");
	}

	static class ViewHolder {
		TextView title;
		TextView description;
		ImageButton play;
		ImageButton download;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder is reused for recycled views, while listeners are rebound each time to
		// capture this row's guid.
		ViewHolder holder = initViewHolder(view);

		String title = cursor.getString(ITITLE);
		final String link = cursor.getString(IGUID);
		String description = cursor.getString(IDESCRIPTION);

		holder.title.setText(title);
		holder.description.setText(description);

		holder.play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String filename = mController.getMediaFilename(link);
				// The intent is started from the base context rather than an Activity, which is
				// why FLAG_ACTIVITY_NEW_TASK is added.
				Intent i = new Intent(mContext, VideoActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The outcomes: a mapped file that exists plays locally with no network check. No
				// mapping, or a missing file, streams over Wi-Fi or else shows the onlyOnWifi
				// toast.
				if (filename == null) {
					if (mNetController
							.isNetworkTypeAvailable(ConnectivityManager.TYPE_WIFI)) {
						i.putExtra("url", link);
						mContext.startActivity(i);
					} else {
						Toast.makeText(mContext, R.string.onlyOnWifi,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					File f = new File(filename);
					if (f.exists()) {
						i.putExtra("file", filename);
						mContext.startActivity(i);
					} else {
						if (mNetController
								.isNetworkTypeAvailable(ConnectivityManager.TYPE_WIFI)) {
							i.putExtra("url", link);
							mContext.startActivity(i);
						} else {
							Toast.makeText(mContext, R.string.onlyOnWifi,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		holder.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadLink(link);
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.adapter_item, null);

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

			viewHolder.play = (ImageButton) v.findViewById(R.id.playLink);
			viewHolder.download = (ImageButton) v
					.findViewById(R.id.downloadLink);

			v.setTag(viewHolder);
		}

		return viewHolder;
	}

	/**
	 * The outcomes: an existing file gives the alreadyDownloaded toast. No mapping or a missing
	 * file downloads on Wi-Fi, and off Wi-Fi gives the onlyOnWifi toast.
	 */
	private void downloadLink(String link) {
		String filename = mController.getMediaFilename(link);
		if (filename != null) {
			File f = new File(filename);
			if (!f.exists()) {
				if (mNetController
						.isNetworkTypeAvailable(ConnectivityManager.TYPE_WIFI)) {
					// The dialog reference is replaced per download, so callbacks reach only the
					// latest dialog.
					mProgress = (ProgressDialog) mController
							.createDialog(MainController.DIALOG_FILE_PROGRESS);
					// The adapter itself is the callback target for progress and completion.
					mNetController.getMediaFile(link, new Media(), this);
				} else {
					Toast.makeText(mContext, R.string.onlyOnWifi,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, R.string.alreadyDownloaded,
						Toast.LENGTH_SHORT).show();
			}

		} else {
			if (mNetController
					.isNetworkTypeAvailable(ConnectivityManager.TYPE_WIFI)) {
				mProgress = (ProgressDialog) mController
						.createDialog(MainController.DIALOG_FILE_PROGRESS);
				mNetController.getMediaFile(link, new Media(), this);
			} else {
				Toast.makeText(mContext, R.string.onlyOnWifi,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDownloadProgressUpdate(double progress) {
		if (mProgress != null)
			mProgress.setProgress((int) (progress * 100));
	}

	@Override
	public void onDoneDownloadingFeed(String feedName, Boolean downloadOk,
			int itemsDownloaded) {
	}

	@Override
	public void onDoneDownloading(String link, Boolean downloadOk) {
		// Dismissed on completion regardless of downloadOk.
		if (mProgress != null)
			mProgress.dismiss();
	}
}
