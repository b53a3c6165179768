package app.torlenix.netlib.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import app.torlenix.netlib.controllers.NetLibController.FeedFormat;
import app.torlenix.netlib.models.Feed;
import app.torlenix.netlib.models.FeedInterface;
import app.torlenix.netlib.providers.ProviderManager;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Downloads an RSS or Atom feed (or reads it from a stream) and stores its items in the feed
 * provider under the feed name. An item whose unique field value is already stored for that feed
 * is updated instead of added. The execute parameter is the user agent.
 */
public class XMLDownloadTask extends AsyncTask<String, Void, Integer> {

	private static final String TAG = XMLDownloadTask.class.getSimpleName();

	private final Context mContext;
	private final String mFeedName;
	private String mUrl;
	private InputStream mInputStream;
	private FeedFormat mFormat;
	private final FeedInterface mFeedClass;
	private final DownloadInterface mDelegate;
	private String mUsername;
	private String mPassword;

	public XMLDownloadTask(Context context, String feedName, String url, FeedFormat format,
			FeedInterface feedClass, DownloadInterface delegate) {
		this(context, feedName, (InputStream) null, feedClass, delegate);
		mUrl = url;
		mFormat = format;
	}

	public XMLDownloadTask(Context context, String feedName, InputStream inputStream,
			FeedInterface feedClass, DownloadInterface delegate) {
		mContext = context;
		mFeedName = feedName;
		mInputStream = inputStream;
		mFeedClass = feedClass != null ? feedClass : new Feed();
		mDelegate = delegate;
	}

	/**
	 * Credentials for HTTP basic authentication; a null username sends none.
	 */
	public void setBasicAuthCreds(String username, String password) {
		mUsername = username;
		mPassword = password;
	}

	@Override
	protected Integer doInBackground(String... params) {
		InputStream in = mInputStream;
		try {
			if (in == null) {
				HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
				if (params.length > 0 && params[0] != null) {
					connection.setRequestProperty("User-Agent", params[0]);
				}
				if (mUsername != null) {
					byte[] creds = (mUsername + ":" + mPassword).getBytes(StandardCharsets.UTF_8);
					connection.setRequestProperty("Authorization",
							"Basic " + Base64.encodeToString(creds, Base64.NO_WRAP));
				}
				in = connection.getInputStream();
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement();
			boolean atom = mFormat == null ? "feed".equals(root.getNodeName())
					: mFormat == FeedFormat.ATOM;
			return store(root.getElementsByTagName(atom ? "entry" : "item"), atom);
		} catch (Exception e) {
			Log.e(TAG, "Problem reading feed " + mFeedName, e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				Log.d(TAG, "Problem closing feed " + mFeedName);
			}
		}
	}

	private int store(NodeList entries, boolean atom) {
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = ProviderManager.get().getFeedContentUri();
		String field = mFeedClass.uniqueField();
		int added = 0;
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			ContentValues values = new ContentValues();
			values.put("feedname", mFeedName);
			values.put("title", text(entry, "title"));
			if (atom) {
				NodeList links = entry.getElementsByTagName("link");
				values.put("link", links.getLength() > 0 ? ((Element) links.item(0)).getAttribute("href") : null);
				values.put("description", text(entry, "summary"));
				values.put("guid", text(entry, "id"));
				values.put("pubDate", millis(text(entry, "updated"), true));
			} else {
				values.put("link", text(entry, "link"));
				values.put("description", text(entry, "description"));
				values.put("guid", text(entry, "guid"));
				values.put("pubDate", millis(text(entry, "pubDate"), false));
			}
			String key = values.getAsString(field);
			if (key == null || resolver.update(uri, values, "feedname=? AND " + field + "=?",
					new String[] { mFeedName, key }) == 0) {
				resolver.insert(uri, values);
				added++;
			}
		}
		return added;
	}

	/**
	 * The trimmed text of the first descendant with this tag, or null when there is none.
	 */
	static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
	}

	/**
	 * RSS dates are RFC 822, Atom dates ISO 8601; an absent or unreadable date stores null.
	 */
	private static Long millis(String date, boolean atom) {
		try {
			return atom ? OffsetDateTime.parse(date).toInstant().toEpochMilli()
					: ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Integer added) {
		mDelegate.onDoneDownloadingFeed(mFeedName, added != null, added != null ? added : 0);
	}
}
