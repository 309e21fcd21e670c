/*
 * Public entry point: each method checks its arguments and forwards the call to the SpeechControl
 * singleton, which does the work.
 */
package com.elvano.h5sdklib.speech;

import android.app.Activity;
import android.text.TextUtils;

import com.elvano.imsdk.speech.ErrorCode;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.callback.SPlayCallBack;

public class SpeechSdk {
    private static SpeechSdk instance;
    public static boolean volumeable = true; // 录制语音的时候，是否需要监听音量
    public static int volumeTime = 500; // 录制语音的时候，多长时间获取一次音量

    private SpeechSdk() {
    }

    public static synchronized SpeechSdk getInstance() {
        if (instance == null) {
            instance = new SpeechSdk();
        }
        return instance;
    }

    /**
     * 初始化，默认路径
     *
     * @param activity
     */
    public void init(Activity activity) {
        init(activity, null);
    }

    /**
     * 初始化
     *
     * @param activity 上下文
     * @param saveDirect 语音缓存保存路径，为空默认sd卡>im>speech
     */
    public void init(Activity activity, String saveDirect) {
        // Uses the same check and message as SpeechControl.init, so a null activity fails before
        // any singleton work is done.
        if (activity == null) {
            throw new NullPointerException("'context' can't be null");
        }
        SpeechControl.getInstance().init(activity, saveDirect);
    }

    /**
     * 开始录音，录音结束时在callBack中取录音结果
     * 文件名：时间戳+设备标识
     *
     * @param callback
     */
    public void startRecord(SAudioCallBack callback) {
        // Checked here because SpeechControl reports every startRecord outcome through the
        // callback and would fail on a null one.
        if (callback == null) {
            throw new NullPointerException("'callback' can't be null");
        }
        SpeechControl.getInstance().startRecord(callback);
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        SpeechControl.getInstance().stopRecord();
    }

    /**
     * 开始播放
     *
     * @param voiceId 本地路径 或者 语音Id
     */
    public void startPlay(String voiceId, SPlayCallBack callback) {
        // Unlike startRecord, a missing callback here raises IllegalArgumentException rather than
        // NullPointerException.
        if (callback == null) {
            throw new IllegalArgumentException("callback can't be null");
        }
        // TextUtils.isEmpty is true for both null and "". Either one is reported through the
        // callback with VALUES_IN_FAILED and a null message instead of being thrown.
        if (TextUtils.isEmpty(voiceId)) {
            callback.onCompleted(ErrorCode.VALUES_IN_FAILED, null);
        } else {
            SpeechControl.getInstance().startPlay(voiceId, callback);
        }
    }

    /**
     * 恢复播放
     */
    public void rePlay() {
        SpeechControl.getInstance().rePlay();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        SpeechControl.getInstance().pausePlay();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        SpeechControl.getInstance().stopPlay();
    }
}
