package app.torlenix.netlib.tasks;

import android.location.Address;
import android.os.Bundle;

public interface GeocodeListener {

	/**
	 * The first address found, or null, with the arguments the request was given.
	 */
	void onAddressFound(Bundle args, Address address);
}
