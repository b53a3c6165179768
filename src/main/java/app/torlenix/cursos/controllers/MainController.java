/*
 * Keeps one shared controller for the course screens, which plays audio links through a single
 * reusable MediaPlayer, finds a stored media file's name by its link, builds the file progress
 * dialog and opens links in another app. The static tables hold title and address pairs for the
 * lists the app shows. The player is created by the first startLink, reset by each later one, and
 * dropped by releasePlayer, so a startLink after releasePlayer builds a fresh player.
 */
package app.torlenix.cursos.controllers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.torlenix.cursos.R;
import app.torlenix.cursos.providers.CursosProviderManager;

import java.util.List;

public class MainController {
	
	private static final String TAG = "MainController";
	
	private static MainController mInstance = null;
	/**
	 * Replaced on every getInstance call, so lookups, dialogs and intents use the most recent
	 * caller's context.
	 */
	private Context	mContext = null;
	
	/**
	 * Null until the first startLink and again after releasePlayer; otherwise one instance is
	 * reused for every link.
	 */
	private MediaPlayer mMediaPlayer;
	
	/**
	 * The only id createDialog answers; any other id yields null.
	 */
	public static final int DIALOG_FILE_PROGRESS = 100;
	
	/**
	 * Each row is a pair: index 0 is the title, index 1 the XML address.
	 */
	public static final String[][] urls = new String[][]{
		{"Juan", "http://www.audio-lessons.example/app/AudioXml/Juan.xml"},
		{"Romanos", "http://www.audio-lessons.example/app/AudioXml/Romanos.xml"},
		{"Efesios", "http://www.audio-lessons.example/app/AudioXml/Efesioscomplete.xml"},
		{"Colosenses", "http://www.audio-lessons.example/app/AudioXml/ColosensesAudio.xml"},
		{"1a Pedro", "http://www.audio-lessons.example/app/AudioXml/1aPedro.xml"},
		{"Apocalipsis", "http://www.audio-lessons.example/app/AudioXml/Apocalipsis.xml"}
	};
	
	public static final String[][] sermons = new String[][]{
		{"Sermones sobre la Vida Cristiana", "http://www.sermon-library.example/App/SermonesCristiana.xml"},
		{"Sermones Para Ocasiones Especiales", "http://www.sermon-library.example/App/SermonesEspeciales.xml"},
		{"Sermones Evangelísticos", "http://www.sermon-library.example/App/Sermones%20Evangelisticos.xml"},
		{"Sermones Doctrinales", "http://www.sermon-library.example/App/SermonesDoctrinales.xml"}
	}; 
	
	/**
	 * A single pair in the same title-then-address order as the rows of the tables.
	 */
	public static final String[] videoUrl = {"Videos", "http://study-apps.example/cursos/cursosvideos.xml"}; 
	
	/**
	 * Nine rows; the trailing comma after the last row adds no empty row in a Java array
	 * initializer.
	 */
	public static final String[][] writtenStudyPortugues = {
		{"Evangelismo Pessoal", "http://www.study-apps.example/cursos/EvangelismoPessoal.xml"},
		{"Sermón del Monte", "http://www.sermon-library.example/App/SermaoDoMonte.xml"},
		{"Epístolas de João", "http://www.sermon-library.example/App/EpistolasdeJoao.xml"},
		{"Romanos",	"http://www.sermon-library.example/App/Romanos.xml"},
		{"I Coríntios", "http://www.sermon-library.example/App/1Corintios.xml"},
		{"Efésios",	"http://www.sermon-library.example/App/Efesios.xml"},
		{"Colossenses", "http://www.sermon-library.example/App/Colossenses.xml"},
		{"1 Timóteo", "http://www.sermon-library.example/App/1Timoteo.xml"},
		{"Apocalipse", "http://www.sermon-library.example/App/Apocalipse.xml"},
	}; 
	
	public static final String[] writtenStudyUrl = {"WrittenStudy", "http://www.study-apps.example/cursos/AndroidEscritos.xml"};
	/**
	 * Titles only, with no addresses beside them, unlike the paired tables.
	 */
	public static final String[] writtenStudiesContent = {"1a Carta a Timoteo", "1a Carta a los Corintios", "1a Carta de Juan", "2a Carta de Juan", "3a Carta de Juan", "Armonia Deliciosa - La Resolucion de los Conflictos", "El Apocalipsis", "El Estudio sobre el Espiritu Santo", "El Evangelio Segun Juan", "El Hogar Cristiano", "El Sermon del Monte", "Existe El Infierno", "La Carta a los Colosenses", "La Carta a los Romanos", "La Victoria en las Pruebas"};
	
	/**
	 * Private, so getInstance is the only way to obtain the controller.
	 */
	private MainController(Context context){
		mContext = context;
	}
	
	/**
	 * One controller serves the process. Each call hands it the caller's context, so its dialogs
	 * show on the screen in use rather than on one already closed.
	 */
	public static MainController getInstance(Context context){
		if (mInstance == null){
			mInstance = new MainController(context);
		}
		mInstance.mContext = context;
		
		return mInstance;
	}
	
	public void startLink(String link){
		try {
			if (mMediaPlayer == null){
				mMediaPlayer = new MediaPlayer();
			}
			else {
				// Stop then reset returns the player to its idle state, the only state in which
				// setDataSource may be called again.
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			}
			
			mMediaPlayer.setDataSource(link);
			// prepare is synchronous and returns only once the source is ready, so start runs on a
			// prepared player.
			mMediaPlayer.prepare();
			mMediaPlayer.start();			
		}
		catch (Exception e){
			e.printStackTrace();
			Log.d(TAG, "Problem playing link: " + link);
		}
	}
	
	public void pauseLink(){
		// Does nothing when no player exists or nothing is playing.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
			mMediaPlayer.pause();
		}
	}
	
	public void releasePlayer(){
		if (mMediaPlayer != null){
			// Nulling after release makes the next startLink create a new player.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * Returns the filename column of the first media row whose link equals the argument. Null
	 * comes back both when the provider gives no cursor and when no row matches; with duplicate
	 * links only the first row counts.
	 */
	public String getMediaFilename(String link){
		ContentResolver resolver = mContext.getContentResolver();		
		Cursor cursor = resolver.query(CursosProviderManager.getInstance().getMediaContentUri(), 
									   new String[]{"filename"}, 
									   "link=?", 
									   new String[]{link}, 
									   null);		
		if (cursor != null){
			if (cursor.moveToFirst()){
				String filename = cursor.getString(0);
				cursor.close();
				return filename;
			}
			
			cursor.close();
		}
		
		return null;
	}
	
	public Dialog createDialog(int id){
		Dialog dialog = null;
		
		switch (id){
		case DIALOG_FILE_PROGRESS:
 			// The message is read through the current context, so it follows that context's
 			// resources.
 			String message = mContext.getResources().getString(R.string.dlgFileProgressMessage);
 			
			ProgressDialog progress = new ProgressDialog(mContext);
			progress.setMessage(message);
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setMax(100);
			progress.setProgress(0);
			// The dialog is already showing when returned; its range runs from 0 to 100, so
			// callers report progress as a percentage.
			progress.show();
			dialog = progress;
			break;
		}
		
		return dialog;		
	}
	
	public void openPDFFile(String link){
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(link));
		// Callers may hand in a base context rather than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Asking the package manager first keeps startActivity from failing when no installed app
		// handles this link.
		PackageManager pkgManager = mContext.getPackageManager();
		List<ResolveInfo> list = pkgManager.queryIntentActivities(intent, 0);
			
		if (list != null && list.size() > 0){
			mContext.startActivity(intent);				
		}
		else {
			// With no handler found, the user sees a short message and nothing is launched.
			Toast.makeText(mContext, R.string.cannot_open_file, Toast.LENGTH_SHORT).show();
		}
	}
	
}
