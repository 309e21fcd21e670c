/*
 * Single entry point of the speech SDK: it runs recording, local speech-to-text, PCM-to-AMR
 * conversion, upload, download, playback and custom requests. init must be called first. It keeps
 * the application context, may set the storage root, prepares FileManager's folders, and creates
 * the audio handler and the recognizer. Before that, startRecord and transRecord report
 * INIT_FAILED. Recordings are .pcm files named by timestamp and are turned into AMR by FileManager
 * before upload. Results reach callers through callbacks carrying ErrorCode values.
 */
package com.elvano.imsdk.speech;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.os.Build;
import android.text.TextUtils;

import com.elvano.imsdk.speech.audio.SAudioHandler;
import com.elvano.imsdk.speech.audio.SPlayManager;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.callback.SCustomCallback;
import com.elvano.imsdk.speech.callback.SHttpCallBack;
import com.elvano.imsdk.speech.callback.SPlayCallBack;
import com.elvano.imsdk.speech.callback.STranslateCallBack;
import com.elvano.imsdk.speech.recognizer.OnInitListener;
import com.elvano.imsdk.speech.recognizer.OnRecognizeListener;
import com.elvano.imsdk.speech.recognizer.VoiceRecognizer;
import com.elvano.imsdk.speech.socket.SocketCallback;
import com.elvano.imsdk.speech.socket.SocketUtil;
import com.elvano.imsdk.speech.util.DeviceUtil;
import com.elvano.imsdk.speech.util.LogUtil;
import com.elvano.sdk.log.LogCollector;

import java.io.File;
import java.io.IOException;

/**
 * SDK全局接口类，提供SDK各功能入口
 */
public class SpeechControl {

    private static SpeechControl instance = null;
    private VoiceRecognizer mRecognizer = null;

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

    /**
     * 初始化SDK
     *
     * @param context 上下文
     */
    public void init(Activity context) {
        init(context, null);
    }

    /**
     * A null or empty localPath leaves any root set earlier unchanged.
     */
    public void init(Activity context, String localPath) {
        if (null == context) {
            throw new NullPointerException("'context' can't be null");
        }
        // Only the application context is kept here, but FileManager.init receives and stores the
        // Activity itself.
        this.context = context.getApplicationContext();

        if (!TextUtils.isEmpty(localPath))
            SpeechConfig.getInstance().setmLocalPath(localPath);
        // Failures while preparing files, audio or the recognizer are logged and swallowed. audio
        // or mRecognizer may then stay null: startRecord reports that as INIT_FAILED, and
        // transRecord creates a new recognizer.
        try {
            FileManager.getInstance().init(context);
            audio = new SAudioHandler();
            mRecognizer = new VoiceRecognizer();
            LogCollector.init(this.context);//初始化日志收集

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.uploadLog(LogUtil.INIT, "init failed", e);
        }
        // Placed after the try block, so it runs even when setup above threw.
        SocketUtil.getInstance().timeStamp(this.context, null);
    }

    /**
     * 开始录音
     *
     * @param callback 录音的回调
     */
    public void startRecord(SAudioCallBack callback) {
        if (context == null) {
            callback.onCompleted(ErrorCode.INIT_FAILED, "uninitialized,'context' can't be null", 0, null);
            LogUtil.uploadLog(LogUtil.RECORD, "uninitialized,'context' can't be null", "");
            return;
        }
        if (audio == null) {
            callback.onCompleted(ErrorCode.INIT_FAILED, "uninitialized,'audio' can't be null", 0, null);
            LogUtil.uploadLog(LogUtil.RECORD, "uninitialized,'audio' can't be null", "");
            return;
        }
        // A non-null AudioRecord is treated as a recording in progress, and a second start is
        // answered with RECORD_REPEAT (-1022).
        if (audio.getAudioRecord() != null) {
            callback.onCompleted(ErrorCode.RECORD_REPEAT, "is the tape,please don't repeat", 0, null);
            LogUtil.uploadLog(LogUtil.RECORD, "is the tape,please don't repeat", "");
            return;
        }
        try {
            // The recording path is <pcm folder>/<millis>.pcm, using FileManager's timestamp name.
            String path = FileManager.getInstance().getPcmDirectory() + "/" + FileManager.getInstance().getFileName() + ".pcm";
            // Mono 16-bit PCM matches what pcmToAmr expects when it reads the file back as
            // little-endian 16-bit samples.
            audio.init(AudioFormat.CHANNEL_IN_MONO, 8000, AudioFormat.ENCODING_PCM_16BIT, path);
            audio.start(context, callback);
        } catch (Exception e) {
            audio.releaseAudioRecord();
            callback.onCompleted(ErrorCode.SDK_FAILED, "the SDK internal exception", 0, null);
            LogUtil.uploadLog(LogUtil.RECORD, ErrorCode.SDK_FAILED + ":the SDK internal exception", e);
        }
    }


    /**
     * 停止录音
     */
    public void stopRecord() {
        // Calling this before init does nothing.
        if (audio != null) {
            audio.stop();
        }
    }

    /**
     * 设备ID|系统版本号|屏幕信息|手机型号
     */
    public String getDeviceInfo() {
        if (context == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(DeviceUtil.getDeviceID(context.getApplicationContext()) + "|");
        sb.append(Build.VERSION.RELEASE + "|");
        sb.append(DeviceUtil.getDisplayMetrics(this.context) + "|");
        sb.append(DeviceUtil.getMODEL());
        return sb.toString();
    }

    /**
     * 转换录音为文字
     *
     * @param filePath pcm录音文件的绝对路径
     * @param callback 转换结果的回调
     */
    public void transRecord(final String filePath, final STranslateCallBack callback) {
        if (context == null) {
            callback.onCompleted(ErrorCode.INIT_FAILED, "uninitialized,'context' can't be null", null, null);
            LogUtil.uploadLog("xunfei", "uninitialized,'context' can't be null", "");
            return;
        }
        LogUtil.e("localTrans" + filePath);
        // Only .pcm files are accepted; anything else gets UPLOAD_AND_TRANS_FAILED (-1032), with
        // the path in the text position.
        if (!filePath.endsWith(".pcm")) {
            LogUtil.e("this file is not a suffix for PCM");
            callback.onCompleted(ErrorCode.UPLOAD_AND_TRANS_FAILED, "this file is not a suffix for PCM", filePath, null);
            LogUtil.uploadLog(LogUtil.LOCAL, "this file is not a suffix for PCM", "");
            return;
        }
        // Recreated here when init failed to build it.
        if (mRecognizer == null)
            mRecognizer = new VoiceRecognizer();
        // 初始化语音识别客户端
        mRecognizer.init(context, new OnInitListener() {

            @Override
            public void onFinished(int error) {
                // A non-zero error from the recognizer's init is reported to the caller, and the
                // file is not transcribed.
                if (0 != error) {
                    LogUtil.e("xunfei init failed");
                    callback.onCompleted(ErrorCode.UPLOAD_AND_TRANS_FAILED, "xunfei init failed", filePath, null);
                    LogUtil.uploadLog(LogUtil.LOCAL, "xunfei init failed", "");
                    return;
                }
                // Transcription starts only inside this callback, after the recognizer reported a
                // successful init.
                mRecognizer.startLocalTrans(new LocalTransListener(filePath, callback), filePath);

            }
        });

    }

    /**
     * Only the recognizer is released, and its exceptions are ignored; recording and playback are
     * left as they are.
     */
    public void destroy() {
        if (mRecognizer != null) {
            try {
                mRecognizer.onDestroy();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gathers recognizer text for one file across onResult calls. On the last piece it converts
     * the PCM to AMR, uploads it and reports the whole text. A new instance is made for each
     * transRecord call, so text from separate files is kept apart.
     */
    private class LocalTransListener implements OnRecognizeListener {
        private String mFilePath;
        private STranslateCallBack mCallback = null;
        StringBuffer sb;

        public LocalTransListener(String filePath,
                                  STranslateCallBack callback) {

            this.mFilePath = filePath;
            this.mCallback = callback;
            this.sb = new StringBuffer();
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

        @Override
        public void onResult(String text, boolean isLast, String audioUrl) {
            // 返回语音转换的文本
            sb.append(text);
            // upPath below is the AMR path, or null when no AMR file could be found or made.
            if (isLast) {
                LogUtil.e("localtrans success" + sb.toString());
                String upPath = FileManager.getInstance().pcmToAmr(mFilePath);
                SocketUtil.getInstance().upload(context, upPath, new SocketCallback() {
                    @Override
                    public void onComplete(int status, String info) {
                        if (1 == status) {
                            // info is taken as the server id. The AMR file is renamed to
                            // <base>_I_I_<info>.amr, and foundAmrPath still finds it by its base
                            // name.
                            FileManager.getInstance().renameAmrFile(mFilePath, info + ".amr");
                            mCallback.onCompleted(ErrorCode.SUCCESS, "success", sb.toString(), info);
                        } else {
                            // The transcript is still delivered when only the upload fails, with
                            // UPLOAD_FAILED (-1030).
                            mCallback.onCompleted(ErrorCode.UPLOAD_FAILED, info, sb.toString(), null);
                            LogUtil.uploadLog(LogUtil.LOCAL, "upload failed", info);
                        }
                    }
                });


            }
        }

        @Override
        public void onError(String error) {
            LogUtil.e("xunfei translation failed");
            // On recognition failure the callback gets the file path in the text position and no
            // server id.
            mCallback.onCompleted(ErrorCode.UPLOAD_AND_TRANS_FAILED, "xunfei translation failed", mFilePath, null);
            LogUtil.uploadLog(LogUtil.LOCAL, "xunfei translation failed", error);
        }

    }

    /**
     * 下载录音到本地
     *
     * @param voiceId  录音ID
     * @param callback 下载的回调
     */
    public void download(final String voiceId, final SHttpCallBack callback) {
        try {
            String amrDirectory = FileManager.getInstance().getAmrDirectory();
            String filePath = amrDirectory + "/" + voiceId + ".amr";
            // voiceId becomes part of a path, so its canonical form must stay inside the AMR
            // folder; a value such as "../x" that leaves it is refused with VALUES_IN_FAILED.
            if (!isInsideDirectory(new File(amrDirectory), new File(filePath))) {
                callback.onCompleted(ErrorCode.VALUES_IN_FAILED, "invalid voiceId", voiceId);
                return;
            }
            LogUtil.e("dowload:" + filePath);
            // A local match, including a renamed <voiceId>_I_I_ file, counts as downloaded. The
            // callback then gets voiceId, whereas a fresh download reports the local path.
            String localPath = FileManager.getInstance().foundAmrPath(filePath);
            LogUtil.e("localPath=" + localPath);
            // 本地已存在文件
            if (!TextUtils.isEmpty(localPath)) {
                callback.onCompleted(ErrorCode.SUCCESS, "success", voiceId);
                return;
            }
            SocketUtil.getInstance().download(context, voiceId, filePath, new SocketCallback() {

                @Override
                public void onComplete(int status, String localPath) {
                    if (1 == status) {
                        LogUtil.e("onSuccess" + filePath);
                        callback.onCompleted(ErrorCode.SUCCESS, "success", localPath);
                    } else {
                        callback.onCompleted(ErrorCode.DOWNLOAD_FAILED, localPath, voiceId);
                        LogUtil.uploadLog(LogUtil.DOWNLOAD, "download failed", localPath);

                    }

                }
            });

        } catch (Exception e) {
            callback.onCompleted(ErrorCode.SDK_FAILED, "the SDK internal exception", voiceId);
            LogUtil.uploadLog(LogUtil.DOWNLOAD, ErrorCode.SDK_FAILED + ":download ex", e);
        }


    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops a sibling such as /amr2 from passing as inside /amr. An IOException here reaches
     * download's catch and becomes SDK_FAILED.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * 上传录音
     *
     * @param filePath 录音文件pcm的绝对路径
     * @param callback 上传回调
     */
    public void upload(String filePath, final SHttpCallBack callback) {
        if (TextUtils.isEmpty(filePath)) {
            callback.onCompleted(ErrorCode.VALUES_IN_FAILED, "文件为空，参数错误", filePath);
            return;
        }
        // The PCM is converted first, and the AMR path, or null, is what gets uploaded. Unlike
        // transRecord, no rename follows a successful upload.
        String upFile = FileManager.getInstance().pcmToAmr(filePath);
        SocketUtil.getInstance().upload(context, upFile, new SocketCallback() {
            @Override
            public void onComplete(int status, String info) {
                if (1 == status) {
                    callback.onCompleted(ErrorCode.SUCCESS, "success", info);
                } else {
                    callback.onCompleted(ErrorCode.UPLOAD_FAILED, info, null);
                    LogUtil.uploadLog("upload", "upload failed", info);
                }
            }

        });
    }

    /**
     * 播放录音
     *
     * @param path     录音文件的绝对路径或录音ID
     * @param callback 播放的回调
     */
    public void startPlay(String path, SPlayCallBack callback) {
        // A path that exists is played directly. Anything else is taken as a voice id and mapped
        // to <amr folder>/<id>.amr, so "abc" becomes ".../amr/abc.amr".
        String result = path;
        try {
            File file = new File(path);
            if (!file.exists()) {
                result = FileManager.getInstance().getAmrDirectory() + "/" + path + ".amr";
            }
            SPlayManager.getInstance().startPlay(this.context, result, callback);
        } catch (Exception e) {
            callback.onCompleted(ErrorCode.SDK_FAILED, "the SDK internal exception");
            LogUtil.uploadLog(LogUtil.PLAY, ErrorCode.SDK_FAILED + ":play exception", e);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        SPlayManager.getInstance().stopPlay();
    }

    //上传自定义业务
    public void custom(String data, final SCustomCallback callback) {
        // The status and message from the socket layer are passed to the caller unchanged.
        SocketUtil.getInstance().custom(context, data, new SocketCallback() {
            @Override
            public void onComplete(int status, String msg) {
                callback.onComplete(status, msg);
            }
        });
    }
}
