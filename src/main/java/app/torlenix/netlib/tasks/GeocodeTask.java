package app.torlenix.netlib.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Looks up the location of an address, the execute parameter, with the device's Geocoder.
 */
public class GeocodeTask extends AsyncTask<String, Void, Address> {

	private static final String TAG = GeocodeTask.class.getSimpleName();

	private final Context mContext;
	private final Bundle mArgs;
	private final GeocodeListener mListener;

	public GeocodeTask(Context context, Bundle args, GeocodeListener listener) {
		mContext = context;
		mArgs = args;
		mListener = listener;
	}

	@Override
	protected Address doInBackground(String... params) {
		Geocoder geocoder = new Geocoder(mContext);
		try {
			List<Address> addresses;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// From Android 13 on the lookup answers through a listener.
				CompletableFuture<List<Address>> found = new CompletableFuture<>();
				geocoder.getFromLocationName(params[0], 1, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> list) {
						found.complete(list);
					}

					@Override
					public void onError(String message) {
						found.completeExceptionally(new IOException(message));
					}
				});
				addresses = found.get();
			} else {
				addresses = geocoder.getFromLocationName(params[0], 1);
			}
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (Exception e) {
			Log.e(TAG, "Problem geocoding " + params[0], e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Address address) {
		mListener.onAddressFound(mArgs, address);
	}
}
