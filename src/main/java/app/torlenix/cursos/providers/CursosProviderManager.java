package app.torlenix.cursos.providers;

import android.net.Uri;

import app.torlenix.netlib.providers.ProviderManager;
import app.torlenix.netlib.providers.ProviderManagerInterface;

public class CursosProviderManager extends ProviderManager implements ProviderManagerInterface {

	private static CursosProviderManager mSelf = null;
	
	private CursosProviderManager(){
	}
	
	public static CursosProviderManager getInstance(){
		if (mSelf == null){
			mSelf = new CursosProviderManager();
		}
		
		return mSelf;
	}
	
	@Override
	public String feedProviderAuthority() {
		return "app.torlenix.cursos.providers.FeedProvider";
	}
	
	@Override
	public String mediaProviderAuthority() {
		return "app.torlenix.cursos.providers.MediaProvider";
	}
	
	public Uri getFeedContentUri(){
		// Feed items live under the items path of the feed authority.
		return Uri.parse("content://" + feedProviderAuthority() + "/items");
	}
	
	public Uri getMediaContentUri(){
		// Media rows live under the media path of the media authority.
		return Uri.parse("content://" + mediaProviderAuthority() + "/media");
	}
}
