/*
 * Unbound service that carries out the play requests ListenMgr sends. A pause intent pauses the
 * shared player. A start intent points it at the local path of the given file, prepares it
 * synchronously and starts it. Destroying the service stops and replaces the player.
 */
package com.miratro.reader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.solvano.xiaoyou.download.FileDownloader;
import com.solvano.xiaoyou.utils.ToastUtils;

public class ListenService extends Service{
	Handler handler=new Handler();
	
	@Override
	public IBinder onBind(Intent i){
		return null;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
	}
	@Override
	public void onDestroy(){
		ListenMgr.stop();
		super.onDestroy();
	}
	@Override
	public int onStartCommand (Intent intent, int flags, int startId){
		if(intent!=null && intent.getExtras()!=null){
			String type=intent.getExtras().getString("type");
			if(ListenMgr.PLAY_PAUSE.equals(type)){
				ListenMgr.mp.pause();
			}else if(ListenMgr.PLAY_START.equals(type)){
				String playFile=intent.getExtras().getString(ListenMgr.PLAY_FILE);
				if(playFile!=null){
					try{
						// Any failure from here to start is caught and shown as a toast with the
						// exception message.
						ListenMgr.mp.setDataSource(FileDownloader.getLocalPath(playFile));
						ListenMgr.mp.prepare();
						ListenMgr.mp.start();
					}catch(Exception ex){
						ex.printStackTrace();
						ToastUtils.show(ex.getMessage()+"-");
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
