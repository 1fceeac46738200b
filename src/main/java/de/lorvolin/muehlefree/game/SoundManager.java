/*
 * Plays short sound effects through a SoundPool: play loads the requested raw resource, and the
 * load-complete listener starts it at the current music stream volume, so playback is asynchronous
 * and each call loads the sound again.
 */
package de.lorvolin.muehlefree.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.Settings;

public class SoundManager {
	
	/**
	 * Raw resource ids handed to play; REMOVE, SLIDE and CLICK share one sound.
	 */
	public static int BING 	  = R.raw.cowbell;
	public static int REMOVE  = R.raw.click;
	public static int WON     = R.raw.gewinn;
	public static int BEGIN   = R.raw.anpfiff;
	public static int SLIDE	  = R.raw.click;
	public static int CLICK   = R.raw.click;
	
	private SoundPool _soundpool;
	private Context _context;
	
	public SoundManager(Context context){
		 this._context = context;
		 // Up to ten sounds may play at once on the music stream.
		 _soundpool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
		
		 // a sound is played as soon as it has been loaded
		 _soundpool.setOnLoadCompleteListener     (new SoundPool.OnLoadCompleteListener() {                                                                          
		        @Override                                                                                                                                               
		        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
		       { 
		            AudioManager mgr = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
		    		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		    		// Plays the sound that has just been loaded.
		    		_soundpool.play(sampleId, streamVolumeCurrent, streamVolumeCurrent, 1, 0, 1f);
		        }
		    });

	}
	
	
	
	public void play(Context context ,int noise){
		if(!Settings.isSound(context))
			return;
		// Loads with the stored context rather than the argument; the listener plays it once
		// loading finishes.
		_soundpool.load(_context, noise, 1);
	}
}
