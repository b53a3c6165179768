package app.torlenix.netlib.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.torlenix.netlib.models.XmlRpcInterface;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * POSTs a methodCall document to the model's endpoint and stores each struct of the methodResponse
 * as a row, member names as columns, in the content uri given as the execute parameter.
 */
public class XmlRpcTask extends AsyncTask<String, Void, Integer> {

	private static final String TAG = XmlRpcTask.class.getSimpleName();

	private final Context mContext;
	private final String mParameters;
	private final XmlRpcInterface mDelegate;
	private final XmlRpcResultInterface mResultClass;

	public XmlRpcTask(Context context, String parameters, XmlRpcInterface delegate,
			XmlRpcResultInterface resultClass) {
		mContext = context;
		mParameters = parameters;
		mDelegate = delegate;
		mResultClass = resultClass;
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			String response = Http.request(mDelegate.getXmlRpcUrl(), mParameters,
					Collections.singletonMap("Content-Type", "text/xml"));
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response))).getDocumentElement();
			if (root.getElementsByTagName("fault").getLength() > 0) {
				return null;
			}
			ContentResolver resolver = mContext.getContentResolver();
			Uri uri = Uri.parse(params[0]);
			NodeList structs = root.getElementsByTagName("struct");
			int rows = 0;
			for (int i = 0; i < structs.getLength(); i++) {
				NodeList members = ((Element) structs.item(i)).getElementsByTagName("member");
				ContentValues values = new ContentValues();
				for (int j = 0; j < members.getLength(); j++) {
					Element member = (Element) members.item(j);
					values.put(XMLDownloadTask.text(member, "name"), XMLDownloadTask.text(member, "value"));
				}
				if (resolver.insert(uri, values) != null) {
					rows++;
				}
			}
			return rows;
		} catch (Exception e) {
			Log.e(TAG, "Problem calling " + mDelegate.getXmlRpcUrl(), e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Integer rows) {
		mResultClass.onXmlRpcResult(rows != null, rows != null ? rows : 0);
	}
}
