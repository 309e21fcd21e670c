/*
 * Plays one local audio file at a time through a MediaPlayer and reports the outcome to an
 * SPlayCallBack, muting the music stream while recording or playback runs. A single shared
 * instance holds the current player, its callback, the pause flag and the playing id. startPlay
 * replaces any player already running, and stopPlay or playback completion releases the player and
 * unmutes music. SAudioHandler calls lowVoice and largerVoice before and after recording.
 */
package com.elvano.h5sdklib.speech.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.elvano.imsdk.speech.ErrorCode;
import com.elvano.imsdk.speech.callback.SPlayCallBack;
import com.elvano.h5sdklib.utils.H5SDKLog;

import java.io.IOException;

public class SPlayManager {
    private static SPlayManager instance = null;

    private SPlayManager() {
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static SPlayManager getInstance() {
        if (instance == null) {
            instance = new SPlayManager();
        }
        return instance;
    }

    private MediaPlayer mediaPlayer = null;

    private SPlayCallBack callback = null;

    public boolean isPause = false;

    /**
     * Holds the path given to startPlay and is reset to empty when playback completes or stops.
     */
    public String playingId = "";

    private AudioManager audioManager = null;

    /**
     * 低扬声器
     */
    public void lowVoice(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Mutes only when music volume is non-zero; largerVoice unmutes without that check.
        if (currVolume != 0) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    /**
     * 恢复扬声器
     */
    public void largerVoice(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    /**
     * 播放的方法
     */
    public void startPlay(final Context context, String localId, SPlayCallBack callback) {
        // Assigned before the null check, so a null path leaves playingId null.
        playingId = localId;
        if (localId != null) {
            if (mediaPlayer != null) {
                H5SDKLog.d("SPlayManager:startPlay|已经有音频在播放了,停止播放");
                /**
                 * 这里可以直接停止播放
                 */
                stopPlay();
                // this.callback still refers to the previous playback's callback here, because it
                // is replaced only after the new player is created.
                this.callback.onCompleted(ErrorCode.PLAY_INTERRUPT, "play the interrupt");
            }
            mediaPlayer = new MediaPlayer();
            this.callback = callback;
            /**
             * 设置音频类型
             */
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

            mediaPlayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            largerVoice(context);
                            H5SDKLog.d("SPlayManager:startPlay|播放完毕");
                            playingId = "";
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = null;
                            // Reports to the callback passed to this call of startPlay.
                            callback.onCompleted(ErrorCode.SUCCESS, "success");
                        }
                    });
            H5SDKLog.d("SPlayManager:startPlay|filePath=" + localId);
            try {
                // 设置播放路径
                mediaPlayer.setDataSource(localId);
                // 准备播放
                mediaPlayer.prepare();
                mediaPlayer.setVolume(1.0f, 1.0f);
                lowVoice(context);
                mediaPlayer.start();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                // Releases the new player and unmutes music before reporting SDK_FAILED.
                stopPlay();
                callback.onCompleted(ErrorCode.SDK_FAILED, "the SDK internal error");
            }
        } else {
            callback.onCompleted(ErrorCode.FILE_NOT_FOUND, "file does not exist");
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            H5SDKLog.d("SPlayManager:pausePlay|暂停播放");
            mediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 重新播放
     */
    public void rePlay() {
        if (mediaPlayer != null) {
            H5SDKLog.d("SPlayManager:rePlay|从中断点开始播放");
            // Resumes playback whether or not pausePlay ran before it.
            mediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Releases without calling the callback, resets the pause flag and id, and unmutes music
        // as a finished playback does.
        if (mediaPlayer != null) {
            H5SDKLog.d("SPlayManager:stopPlay|停止播放");
            isPause = false;
            playingId = "";
            mediaPlayer.release();
            mediaPlayer = null;
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
    }
}
