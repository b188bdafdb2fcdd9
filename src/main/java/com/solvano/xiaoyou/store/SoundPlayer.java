/*
 * Holds one eagerly created instance. It lazily builds a Gson that handles only @Expose fields,
 * and a single MediaPlayer that is reused to play files by path. The getters and play are
 * synchronized on the instance, so threads take turns on the shared player.
 */
package com.solvano.xiaoyou.store;

import android.media.MediaPlayer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miratro.reader.R;
import com.miratro.reader.XiaoYouApplication;

/**
 * Sound player, only one instance
 * 
 *
 */
public class SoundPlayer {

	// instance
	private static SoundPlayer instance = new SoundPlayer();
	
	private SoundPlayer() {}
		
	public static SoundPlayer getInstance() {
		return instance;
	}	

  private Gson gson;// singleton
  public synchronized Gson getGson() {
	  if (gson == null) {
		  gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	  }
	  return gson;
  }
  
  private MediaPlayer mediaPlayer;
  
  synchronized
  public MediaPlayer getMediaPlayer() {
	  if (mediaPlayer == null) {
		  mediaPlayer = MediaPlayer.create(XiaoYouApplication.getInstance(), R.raw.office);
		  
	  }
	  return mediaPlayer;
  }
  synchronized
  public void play(String fileName) {
	  MediaPlayer player = getMediaPlayer();
	  // reset() returns the player to its idle state so setDataSource can accept a new path. The
	  // raw resource the player was created with is dropped.
	  player.reset();
	  try {
		  player.setDataSource(fileName);
		  player.prepare();
		  player.start();
	  }
	  catch(Exception e) {
		  
	  }
  }
  
}
