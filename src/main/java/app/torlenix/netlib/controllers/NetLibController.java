/*
 * Shared entry point for network work: connectivity checks, simple content provider queries, and
 * the start of background tasks for feeds, files, URL content, geocoding, weather, XML-RPC and
 * scripts. Most task methods check for an active connection first; offline, the boolean ones
 * return false and the void ones quietly do nothing. Online, each builds its task, handing it the
 * application context when the task takes one, and calls execute, so any result reaches the caller
 * only through the delegate or listener passed in.
 */
package app.torlenix.netlib.controllers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import app.torlenix.netlib.models.FeedInterface;
import app.torlenix.netlib.models.MediaInterface;
import app.torlenix.netlib.models.XmlRpcInterface;
import app.torlenix.netlib.tasks.DownloadInterface;
import app.torlenix.netlib.tasks.GeocodeListener;
import app.torlenix.netlib.tasks.GeocodeTask;
import app.torlenix.netlib.tasks.GetFileTask;
import app.torlenix.netlib.tasks.GetUrlContentTask;
import app.torlenix.netlib.tasks.OpenWeatherInterface;
import app.torlenix.netlib.tasks.OpenWeatherTask;
import app.torlenix.netlib.tasks.RunScriptInterface;
import app.torlenix.netlib.tasks.RunScriptTask;
import app.torlenix.netlib.tasks.UrlContentInterface;
import app.torlenix.netlib.tasks.WorldWeatherInterface;
import app.torlenix.netlib.tasks.WorldWeatherTask;
import app.torlenix.netlib.tasks.XMLDownloadTask;
import app.torlenix.netlib.tasks.XmlRpcResultInterface;
import app.torlenix.netlib.tasks.XmlRpcTask;

import java.io.InputStream;
import java.util.HashMap;

public class NetLibController {
	
	private static NetLibController mInstance = null;
	/**
	 * Set only by the first getInstance call; contexts passed later are ignored.
	 */
	private Context mContext;
	
	public enum Registration { NONE, EXPIRED, ACTIVE };
	public enum FeedFormat { RSS, ATOM };
	public enum RequestType { GET, POST };
		
	private NetLibController(Context context){
		mContext = context;
	}
	
	public static NetLibController getInstance(Context context){
		if (mInstance == null){
			mInstance = new NetLibController(context);
		}
		
		return mInstance;
	}
	
	/**
	 * getActiveNetworkInfo gives null when there is no default network, which counts as
	 * unavailable, as does a network that exists but is not connected.
	 */
	public boolean isNetworkAvailable(){
		 ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		 NetworkInfo netInfo = cm.getActiveNetworkInfo();
		 return (netInfo != null && netInfo.isConnected());
	}
	
	/**
	 * networkType is a ConnectivityManager type constant; a device without that network type gives
	 * null, and so false.
	 */
	public boolean isNetworkTypeAvailable(int networkType){
		 ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		 NetworkInfo netInfo = cm.getNetworkInfo(networkType);
		 return (netInfo != null && netInfo.isConnected());
	}
	
	/**
	 * Reads every row and column; true when the provider gives no cursor or the cursor holds no
	 * rows.
	 */
	public boolean isItemListEmpty(Uri providerUri){
		boolean isEmpty = true;
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(providerUri, null, null, null, null);
		
		if (cursor != null){
			if (cursor.moveToFirst()){
				if (cursor.getCount() > 0){
					isEmpty = false;
				}
			}
			
			cursor.close();
		}
		
		return isEmpty;
	}
	
	public int clearFeed(String providerUri){
		Uri uri = Uri.parse(providerUri);
		ContentResolver resolver = mContext.getContentResolver();
		// Null selection deletes every row under the URI; the return value is the number of rows
		// removed.
		return resolver.delete(uri, null, null);
	}
	
	/**
	 * The shorter overloads fill their missing arguments with null and pass down to the
	 * eight-argument version; this one, for instance, goes on with a null feed class, then a null
	 * format, then null credentials.
	 */
	public boolean getFeedItems(String providerUri, String url, String userAgentString, DownloadInterface delegate){
		return getFeedItems(providerUri, url, userAgentString, delegate, null);
	}
	
	public boolean getFeedItems(String providerUri, String url, FeedFormat format, String userAgentString, DownloadInterface delegate){
		return getFeedItems(providerUri, url, format, userAgentString, delegate, null);
	}
	
	public boolean getFeedItems (String providerUri, String url, String userAgentString, DownloadInterface delegate, FeedInterface feedClass){
		return getFeedItems (providerUri, url, null, userAgentString, delegate, feedClass);
	}
	
	public boolean getFeedItems(String providerUri, String url, FeedFormat format, String userAgentString, DownloadInterface delegate, FeedInterface feedClass){
		return getFeedItems(providerUri, url, format, userAgentString, null, null, delegate, feedClass);
	}
	
	/**
	 * A true result means only that the download task was started, not that it succeeded; false
	 * means no connection and no task. The user agent string travels as the task's execute
	 * argument.
	 */
	public boolean getFeedItems(String providerUri, String url, FeedFormat format, String userAgentString, String authUsername, String authPassword, DownloadInterface delegate, FeedInterface feedClass){
		if (!isNetworkAvailable()){
			return false;
		}
		else {
			XMLDownloadTask downloadTask = new XMLDownloadTask(mContext.getApplicationContext(), providerUri, url, format, feedClass, delegate);
			downloadTask.setBasicAuthCreds(authUsername, authPassword);
			downloadTask.execute(userAgentString);
			return true;	
		}
	}
	
	public boolean getFeedItems(String providerUri, InputStream inputStream, DownloadInterface delegate){
		return getFeedItems(providerUri, inputStream, delegate, null);
	}
	
	/**
	 * Parsing from a stream needs no connection, so this path skips the check and always returns
	 * true.
	 */
	public boolean getFeedItems(String providerUri, InputStream inputStream, DownloadInterface delegate, FeedInterface feedClass){
		XMLDownloadTask downloadTask = new XMLDownloadTask(mContext.getApplicationContext(), providerUri, inputStream, feedClass, delegate);
		downloadTask.execute();
		return true;
	}
	
	/**
	 * Same pattern as the feed download: false offline, otherwise the file task starts and true is
	 * returned.
	 */
	public boolean getMediaFile(String url, MediaInterface mediaClass, DownloadInterface delegate){
		if (!isNetworkAvailable()){
			return false;
		}
		else {
			GetFileTask downloadTask = new GetFileTask(mContext.getApplicationContext(), url, mediaClass, delegate);
			downloadTask.execute();
			return true;	
		}
	}
	
	/**
	 * The user agent goes in as the execute argument, not through the constructor.
	 */
	public boolean getUrlContent(String urlString, String userAgentString, UrlContentInterface delegate){
		if (!isNetworkAvailable()){
			return false;
		}
		else{
			GetUrlContentTask getUrlContentTask = new GetUrlContentTask(mContext.getApplicationContext(), urlString, delegate);
			getUrlContentTask.execute(userAgentString);
			return true;
		}
	}
	
	public void getAddressLocation(String address, GeocodeListener listener){
		getAddressLocation(null, address, listener);
	}
	
	/**
	 * Offline, no task is created, so the listener hears nothing from this call.
	 */
	public void getAddressLocation(Bundle args, String address, GeocodeListener listener){
		if (isNetworkAvailable()){
			GeocodeTask task = new GeocodeTask(mContext.getApplicationContext(), args, listener);
			task.execute(address);
		}
	}
	
	/**
	 * These weather tasks are built without a context, unlike the other tasks here.
	 */
	public void getWeather(Pair<Double, Double> location, String appId, OpenWeatherInterface delegate){
		if (isNetworkAvailable()){
			OpenWeatherTask weatherTask = new OpenWeatherTask(location, appId, delegate);
			weatherTask.execute();
		}
	}
	
	public void getWorldWeather(String query, String appId, String format, String openWeatherKey, WorldWeatherInterface delegate){
		if (isNetworkAvailable()){
			WorldWeatherTask worldWeatherTask = new WorldWeatherTask(query, appId, format, openWeatherKey, delegate);
			worldWeatherTask.execute();
		}
	}
	
	/**
	 * The content provider string is handed over as the execute argument.
	 */
	public void runXmlRpc(String parameters, String contentProvider, XmlRpcInterface delegate, XmlRpcResultInterface resultClass){
		if (isNetworkAvailable()){
			XmlRpcTask task = new XmlRpcTask(mContext.getApplicationContext(), parameters, delegate, resultClass);		
			task.execute(contentProvider);
		}
	}
	
	/**
	 * Unlike the other network calls, this one starts its task without checking connectivity.
	 */
	public void runScript (String siteUrl, String parameters, RequestType requestType, HashMap<String, String> headerParameters, RunScriptInterface delegate){
		RunScriptTask runScriptTask = new RunScriptTask(mContext.getApplicationContext(), siteUrl, requestType, headerParameters, delegate);
		runScriptTask.execute(parameters);
	}

	
}
