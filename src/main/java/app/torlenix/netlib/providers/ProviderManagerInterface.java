package app.torlenix.netlib.providers;

import android.net.Uri;

/**
 * Names the authorities and content uris under which the app declares the library's provider.
 */
public interface ProviderManagerInterface {

	String feedProviderAuthority();

	String mediaProviderAuthority();

	Uri getFeedContentUri();

	Uri getMediaContentUri();
}
