/*
 * Keeps one shared MediaPlayer in a static field and wraps it with time, progress and seek
 * helpers. Start, pause and stop requests go as intents to ListenService, which drives that same
 * player. Downloaded ids are kept as a JSON list in preferences.
 */
package com.miratro.reader;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.solvano.xiaoyou.store.SoundPlayer;
import com.solvano.xiaoyou.dta.SystemDataMan;

import java.util.ArrayList;
import java.util.List;

public class ListenMgr {
	public static MediaPlayer mp = new MediaPlayer();
	public static final String PLAY_PAUSE="play_pause";
	public static final String PLAY_START = "play_start";
	public static final String PLAY_FILE = "play_file";
	private static List downloads=new ArrayList();
    
	public static void startPlay(String playFile,Context context){
    	Intent i = new Intent(context, ListenService.class);
		i.putExtra("type", PLAY_START);
		i.putExtra(PLAY_FILE, playFile);
		context.startService(i);
	}
	
	/**
	 * Reloads the saved list before appending, so the static field is refreshed from preferences
	 * first; a repeated id is added again.
	 */
	public static void addDownload(long id){
		String s =SystemDataMan.getPref("downloadids", "[]");
		downloads=SoundPlayer.getInstance().getGson().fromJson(s,List.class);
		downloads.add(String.valueOf(id));
		SystemDataMan.savePref("downloadids",SoundPlayer.getInstance().getGson().toJson(downloads));
	}
	
	public static int getPlayPosition(){
		return mp.getCurrentPosition();
	}
	
	public static String getLeftSeconds(){
		// Example: a duration of 125000 ms at position 5000 ms leaves 120 s, shown as 02:00.
		int leftSeconds=(mp.getDuration()-mp.getCurrentPosition())/1000;
		int s=leftSeconds%60;
		int m=leftSeconds/60;
		return (m<10?"0"+m:m)+":"+(s<10?"0"+s:s);
	}
	
	public static int getPlayProgress(int width){
		// Example: 30000 ms played of 120000 with width 400 gives 100.
		return (int)(((double)mp.getCurrentPosition()/(double)mp.getDuration()) * width);
	}
	
	public static boolean isPlaying(){
		return mp.isPlaying();
	}
	
	public static void stop(){
		mp.stop();
		mp.release();
		// A released player can't be reused, so a fresh one replaces it for the next start.
		mp=new MediaPlayer();
	}
	public static void playToSeconds(Context context,int seconds){
		mp.seekTo(seconds * 1000);
	}
	
	public static void playTo(Context context,int width){
		// width is read as a position on a 400-wide bar: 100 seeks to a quarter of the duration.
		double rate=(double)width / (double)400;
		int progress=(int)(rate * mp.getDuration());
		mp.seekTo(progress);
	}
	
	public static void stopPlay(Context context){
		Intent i = new Intent(context, ListenService.class);
		context.stopService(i);
	}
	
	
	public static void pausePlay(Context context){
		Intent i = new Intent(context, ListenService.class);
		i.putExtra("type", PLAY_PAUSE);
		context.startService(i);
	}
}
