/*
 * Shows rows of a cursor with title, link and description columns as list items that each have a
 * play button and a download button. A play tap picks a source: the local path from MainController
 * when that file exists, otherwise the remote link. It then toggles one playback state that all
 * rows share through mLastLink and mLastButton. A download tap starts a NetLibController media
 * fetch with this adapter as the DownloadInterface callback, and those callbacks update and close
 * the dialog held in mProgress. Column indices are cached per cursor, so setCursors must be used
 * whenever the cursor is replaced.
 */
package app.torlenix.cursos.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.torlenix.cursos.R;
import app.torlenix.cursos.controllers.MainController;
import app.torlenix.netlib.controllers.NetLibController;
import app.torlenix.netlib.models.Media;
import app.torlenix.netlib.tasks.DownloadInterface;

import java.io.File;

public class AudioFeedItemAdapter extends CursorAdapter implements
		DownloadInterface {

	private MainController mController;
	private LayoutInflater mInflater = null;

	private Activity mActivity = null;
	private Context mContext = null;

	private NetLibController mNetController;

	private ProgressDialog mProgress = null;

	/**
	 * The source playing, cleared when it is paused. A tap on the same item pauses it; a tap on
	 * another item, or on a paused one, starts playback.
	 */
	private String mLastLink = null;

	/**
	 * The button that shows the pause icon. It is not cleared on pause, so the next start just
	 * sets its icon back to play.
	 */
	private ImageButton mLastButton = null;

	/**
	 * Column positions are looked up once per cursor. getColumnIndex gives -1 for a column the
	 * cursor lacks.
	 */
	private int ITITLE, ILINK, IDESCRIPTION;

	public AudioFeedItemAdapter(Activity acti, Cursor cursor) {
		// The true argument makes CursorAdapter requery on content changes.
		super(acti.getBaseContext(), cursor, true);

		commonInit(acti, cursor);
	}

	/**
	 * Indices are recomputed before changeCursor, so any bindView triggered by the swap reads
	 * positions from the new cursor. changeCursor also closes the old cursor.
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
		// With a null cursor the indices stay 0 until setCursors supplies a real one.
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
		ImageButton play;
		ImageButton download;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Listeners are replaced on every bind, so a recycled view's buttons always capture the
		// link of the row now shown.
		ViewHolder holder = initViewHolder(view);

		String title = cursor.getString(ITITLE);
		final String link = cursor.getString(ILINK);
		String description = cursor.getString(IDESCRIPTION);

		holder.title.setText(title);
		holder.description.setText(description);

		final ImageButton playButton = holder.play;

		holder.play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A missing mapping or a file not on disk falls back to streaming the link. The
				// string chosen here is also the key togglePlaying compares.
				String filename = mController.getMediaFilename(link);
				if (filename == null) {
					togglePlaying(link, playButton);
				} else {
					File f = new File(filename);
					if (f.exists()) {
						togglePlaying(filename, playButton);
					} else {
						togglePlaying(link, playButton);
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

		// A null tag makes initViewHolder build a fresh holder for this inflated view.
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

	// The link playing pauses; any other link, or a paused one, resets the previous button and
	// starts playback.
	private void togglePlaying(String link, ImageButton player) {

		// A null mLastLink never equals a link, so the first tap starts. Trace: tap A plays A; tap
		// A again pauses it and clears the key; tap B resets A's icon and plays B.
		if (link.equals(mLastLink)) {
			player.setImageDrawable(mActivity.getResources().getDrawable(
					R.drawable.ic_media_play));
			mController.pauseLink();
			mLastLink = null;
		} else {
			if (mLastButton != null) {
				mLastButton.setImageDrawable(mActivity.getResources()
						.getDrawable(R.drawable.ic_media_play));
			}
			mLastLink = link;
			mLastButton = player;
			player.setImageDrawable(mActivity.getResources().getDrawable(
					R.drawable.ic_media_pause));
			mController.startLink(link);
		}

	}

	private void downloadLink(String link) {
		String filename = mController.getMediaFilename(link);
		// A download starts when there is no local mapping or the mapped file is absent. Otherwise
		// only a toast is shown.
		if (filename == null || !new File(filename).exists()) {
			// The dialog reference is overwritten per download, so callbacks act on the most
			// recently opened dialog.
			mProgress = (ProgressDialog) mController
					.createDialog(MainController.DIALOG_FILE_PROGRESS);
			// Passing this routes the progress and completion callbacks back into this adapter.
			mNetController.getMediaFile(link, new Media(), this);
			return;
		}
		// Only a file already on disk ends here.
		Toast.makeText(mContext, R.string.alreadyDownloaded, Toast.LENGTH_SHORT).show();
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
		// The dialog is dismissed whether or not downloadOk is true.
		if (mProgress != null)
			mProgress.dismiss();
	}
}
