/*
 * Plays one audio file at a time through a single shared MediaPlayer and mutes the music stream
 * while it plays; the recorder uses the same mute and unmute calls. startPlay first passes the
 * path through FileManager.pcmToAmr, and a null result reports FILE_NOT_FOUND. A player that is
 * still running is released and its stored callback is told PLAY_INTERRUPT before the new one
 * starts. Completion, stopPlay and failed setup all release the player, set it to null and unmute
 * the music stream.
 */
package com.elvano.imsdk.speech.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.elvano.imsdk.speech.ErrorCode;
import com.elvano.imsdk.speech.FileManager;
import com.elvano.imsdk.speech.callback.SPlayCallBack;
import com.elvano.imsdk.speech.util.LogUtil;

import java.io.IOException;

public class SPlayManager {

	private static SPlayManager instance = null; 
	
	/**
	 * Non-null only between startPlay and completion, stopPlay or a setup failure.
	 */
	private MediaPlayer mediaPlayer = null;

	/**
	 * The callback of the playback now running, kept so that an interrupting startPlay can notify
	 * it.
	 */
	private SPlayCallBack callback = null;
	
	/**
	 * Fetched from the first context passed in and reused afterwards.
	 */
	private AudioManager audioManager = null;
	
	private SPlayManager() {
		super();
	}

	public static SPlayManager getInstance(){
		if(instance == null){
			instance = new SPlayManager();
		}
		return instance;
	}
	
	//降低音量
	public void lowVoice(Context context){
		
		if(audioManager==null){
			audioManager =  (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		// Mutes only when the volume is non-zero; largerVoice always unmutes.
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// Mutes only when the volume is above zero.
		if (currentVolume != 0){
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
		
	}
	
	//恢复音量
	public void largerVoice(Context context){
		if(audioManager==null){
			audioManager =  (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		}
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		
	}
	
	/**
	 * 开始播放
	 * @param context
	 * @param filePath 录音文件的绝对路径
	 * @param callback 回调接口
	 */
	public void startPlay(final Context context, String filePath, final SPlayCallBack callback){
		//判断是否存在该文件
		filePath = FileManager.getInstance().pcmToAmr(filePath);
		// A null path means pcmToAmr found no playable file.
		if(filePath!=null){
			//判断是否有音频正在播放
			if(null != mediaPlayer){
				LogUtil.e("已经有音频在播放了");
				// The old player is released before its callback is told, and this.callback is
				// replaced only after that.
				this.stopPlay();
				//是否已经存在播放中
				this.callback.onCompleted(ErrorCode.PLAY_INTERRUPT, "play the interrupt");
				LogUtil.uploadLog(LogUtil.PLAY, "-1061:play the interrupt","");
			}
			
			mediaPlayer = new MediaPlayer();	//实例化播放器
			this.callback = callback;
			//设置音频流的类型
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

			//设置播放完毕的监听器
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener( ) {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					
					largerVoice(context);//恢复音量
					LogUtil.e("播放完毕");
					// Releases and clears the player, so a later startPlay does not report an
					// interruption.
					if(mediaPlayer!=null){
						mediaPlayer.release();
					}
					mediaPlayer = null;
					callback.onCompleted(ErrorCode.SUCCESS, "success");
				}
			});
			LogUtil.e("filePath="+filePath);
			// The order is setDataSource, a blocking prepare, then mute and start; a failure
			// before lowVoice leaves the music stream untouched.
			try {
				//此处必须是amr格式的文件
				mediaPlayer.setDataSource(filePath);

				//预处理
				mediaPlayer.prepare();

				//设置音量
				mediaPlayer.setVolume(1.0f, 1.0f);

				//降低多媒体音量
				lowVoice(context);

				//开始播放
				mediaPlayer.start();
				
			} catch (IllegalStateException e) {
				// Both failures release the player and report -1060 (PLAY_FAILED) to the callback.
				e.printStackTrace();
				stopPlay();
				callback.onCompleted(ErrorCode.PLAY_FAILED, "the SDK internal error");
				LogUtil.uploadLog(LogUtil.PLAY, "-1060:the SDK internal error", e);
			} catch (IOException e) {
				e.printStackTrace();
				stopPlay();
				callback.onCompleted(ErrorCode.PLAY_FAILED, "the SDK internal error");//系统内部错误
				LogUtil.uploadLog(LogUtil.PLAY, "-1060:the SDK internal error", e);

			}
		}
		else{
			callback.onCompleted(ErrorCode.FILE_NOT_FOUND, "file does not exist");
			LogUtil.uploadLog(LogUtil.PLAY, "file does not exist","");
		}
		
	}
	
	/**
	 * 停止播放
	 */
	public void stopPlay(){
		// Releases without calling the callback, and unmutes the music stream as a finished
		// playback does.
		if(mediaPlayer!=null){
        	mediaPlayer.release();
			// audioManager is still null if nothing has muted yet, so there is nothing to unmute.
			if(audioManager!=null){
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
        }
		mediaPlayer = null;
	}
}
