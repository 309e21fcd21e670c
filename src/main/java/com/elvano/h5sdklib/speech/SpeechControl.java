/*
 * Coordinates recording and playback behind one shared instance. init stores the application
 * context, records an optional save path in SpeechConfig, prepares the folders through FileManager
 * and creates the SAudioHandler. startRecord reports through the callback, rather than throwing,
 * when that setup is missing or a recording is already open. Playback calls go to the SPlayManager
 * singleton; startPlay first turns a voice id into a file path.
 */
package com.elvano.h5sdklib.speech;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.text.TextUtils;

import com.elvano.h5sdklib.speech.audio.SAudioHandler;
import com.elvano.h5sdklib.speech.audio.SPlayManager;
import com.elvano.imsdk.speech.ErrorCode;
import com.elvano.imsdk.speech.SpeechConfig;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.callback.SPlayCallBack;
import com.elvano.h5sdklib.utils.H5SDKLog;

import java.io.File;

public class SpeechControl {

    private static SpeechControl instance = null;
    private SAudioHandler audio;
    private Context context;

    private SpeechControl() {
    }

    public static synchronized SpeechControl getInstance() {
        if (instance == null) {
            instance = new SpeechControl();
        }
        return instance;
    }

    public void init(Activity activity) {
        init(activity, null);
    }

    public void init(Activity activity, String saveDirect) {
        if (activity == null) {
            throw new NullPointerException("'context' can't be null");
        }
        this.context = activity.getApplicationContext();
        // The path is set before FileManager.init runs, because that init reads SpeechConfig to
        // choose its root folder.
        if (!TextUtils.isEmpty(saveDirect)) {
            SpeechConfig.getInstance().setmLocalPath(saveDirect);
        }
        // Failures are only printed, so audio can stay null and later startRecord calls answer
        // INIT_FAILED.
        try {
            FileManager.getInstance().init(activity);
            audio = new SAudioHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录音，录音结束回调
     *
     * @param callback
     */
    public void startRecord(SAudioCallBack callback) {

        if (context == null) {
            callback.onCompleted(ErrorCode.INIT_FAILED, "uninitialized,'context' can't be null", 0, null);
        } else if (audio == null) {
            callback.onCompleted(ErrorCode.INIT_FAILED, "uninitialized,'audio' can't be null", 0, null);
        } else if (audio.getAudioRecord() != null) {
            callback.onCompleted(ErrorCode.RECORD_REPEAT, "is the tape,please don't repeat", 0, null);
        } else {
            try {
                String filePath = FileManager.getInstance().getPcmDirectory() + "/"
                        + FileManager.getInstance().getFileName() + ".pcm";
                // Mono 16-bit PCM at 8000 Hz is 8000 samples * 2 bytes = 16,000 bytes per second
                // of audio written to the .pcm file.
                audio.init(AudioFormat.CHANNEL_IN_MONO, 8000, AudioFormat.ENCODING_PCM_16BIT, filePath);
                audio.start(context, callback);
            } catch (Exception e) {
                audio.releaseAudioRecord();
                callback.onCompleted(ErrorCode.SDK_FAILED, "the SDK internal exception", 0, null);
            }
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if (audio != null) {
            audio.stop();
        }
    }

    /**
     * 开始播放
     *
     * @param voiceId
     */
    public void startPlay(String voiceId, SPlayCallBack callback) {
        // When the same id is asked for again, a paused track resumes. A playing track is left
        // running, only a log line is written and the callback is not called.
        if (SPlayManager.getInstance().playingId.equals(voiceId)) {
            if (SPlayManager.getInstance().isPause) {
                SPlayManager.getInstance().rePlay();
            } else {
                H5SDKLog.d("SpeechControl:startPlay|资源Id一样，停止播放");
            }
        } else {
            try {
                String filePath = voiceId;
                // voiceId is first tried as a file path. If no such file exists it is taken as an
                // id, so "abc" becomes <wav folder>/abc.amr.
                if (!new File(voiceId).exists()) {
                    filePath = FileManager.getInstance().getAmrDirectory() + "/" + voiceId + ".amr";
                }
                SPlayManager.getInstance().startPlay(context, filePath, callback);

            } catch (Exception e) {
                callback.onCompleted(ErrorCode.SDK_FAILED, "the SDK internal exception");
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        SPlayManager.getInstance().pausePlay();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        SPlayManager.getInstance().stopPlay();
    }

    /**
     * 恢复播放
     */
    public void rePlay() {
        SPlayManager.getInstance().rePlay();
    }
}
