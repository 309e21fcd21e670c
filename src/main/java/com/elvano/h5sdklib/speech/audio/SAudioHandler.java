/*
 * Records microphone PCM audio to a file, then converts it to WAV and reports the result through
 * an SAudioCallBack. init must run before start, because start uses the AudioRecord and buffer
 * size that init sets up. start begins recording and runs IAudioAsync, whose background loop
 * writes buffers to the file until stop() or the 60-second limit clears its flag. On the main
 * thread the task then unmutes music, releases the recorder, discards clips under one second and
 * converts the rest. The shared startTime and stopTime give the reported duration.
 */
package com.elvano.h5sdklib.speech.audio;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.elvano.h5sdklib.speech.SpeechSdk;
import com.elvano.imsdk.speech.ErrorCode;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.h5sdklib.speech.util.PcmToWavUtil;
import com.elvano.h5sdklib.utils.H5SDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SAudioHandler {
    /**
     * 录音保存的文件
     */
    private File file = null;
    /**
     * 录音类
     */
    private AudioRecord audioRecord = null;
    /**
     * 缓存大小
     */
    private int bufferSize = 0;

    /**
     * Set by start() and by IAudioAsync.stop(); their difference in milliseconds is the clip
     * length checked in onPostExecute.
     */
    private long startTime = 0, stopTime = 0;
    /**
     * 录音时长缓存
     */
    private static int CACHE_MIN = 1000, CACHE_MAX = 60 * 1000;
    /**
     * 上下文
     */
    private Context context = null;
    /**
     * 音频处理异步类
     */
    private IAudioAsync audioAsync = null;

    /**
     * 录音准备
     *
     * @param channelConfig  声道配置
     * @param sampleRateInHz 采样率
     * @param audioFormat    encoding
     * @param filePath       .pcm录音保存文件路径
     */
    public void init(int channelConfig, int sampleRateInHz, int audioFormat, String filePath) {
        file = new File(filePath);
        // The smallest buffer the platform allows for these settings; the same value sizes the
        // task's buffer and each read in the recording loop.
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        /**
         * 1 采集麦克风音频数据
         */
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRateInHz,
                channelConfig,
                audioFormat,
                bufferSize);
    }

    /**
     * 开启录音
     *
     * @param context  上下文
     * @param callback 录音回调接口
     */
    public void start(Context context, SAudioCallBack callback) {
        H5SDKLog.d("SAudioHandler:start|startRecord");
        this.context = context;
        // Recording starts before startTime is taken, so the measured clip length begins after the
        // recorder is running.
        audioRecord.startRecording();
        audioAsync = new IAudioAsync(callback);
        startTime = System.currentTimeMillis();
        // start builds a new task each time, because an AsyncTask instance can be executed only
        // once.
        audioAsync.execute(bufferSize);
    }

    /**
     * 停止录音
     */
    public void stop() {
        H5SDKLog.d("SAudioHandler:start|stopRecord");
        // Does nothing if start was never called; the recorder itself is stopped and released
        // later, in onPostExecute.
        if (audioRecord != null && audioAsync != null) {
            audioAsync.stop();
        }
    }

    /**
     * 音频处理异步类
     */
    private class IAudioAsync extends AsyncTask<Integer, Double, String> {

        private SAudioCallBack callback = null;

        private volatile boolean isRecord = true;

        /**
         * Built when start creates the task, so it takes the bufferSize from the last init; the
         * recording loop fills it and the volume thread reads it.
         */
        byte[] buffer = new byte[bufferSize];

        /**
         * Byte count from the last read; the volume thread divides by it.
         */
        int len = 0;

        public IAudioAsync(SAudioCallBack callback) {
            this.callback = callback;
        }

        /**
         * Set by checkTime when the time limit ended the recording; selects code 2 instead of 3 in
         * onPostExecute.
         */
        private boolean isAuto = false;

        @Override
        protected String doInBackground(Integer... bufferSizeInBytes) {
            if (context != null) {//降低扬声器
                SPlayManager.getInstance().lowVoice(context);
            }
            // Blocks until the flag is cleared; the returned path, or null after an I/O error, is
            // passed to onPostExecute.
            return writeDataToFile(bufferSizeInBytes[0]);
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            if (context != null) {//恢复扬声器
                SPlayManager.getInstance().largerVoice(context);
            }
            // The recorder reference is cleared here, so a later start needs another init first.
            releaseAudioRecord();
            if (filePath == null) {
                callback.onCompleted(ErrorCode.SDK_FAILED, "the SDK internal error", 0, filePath);
            } else {
                int timeResult = (int) (stopTime - startTime);
                H5SDKLog.d("SAudioHandler:onPostExecute|时长为：" + timeResult);
                // A short clip has its PCM file deleted and is reported as RECORD_SMALL with a
                // null path.
                if (timeResult < CACHE_MIN) {
                    H5SDKLog.d("SAudioHandler:onPostExecute|录音时间" + (stopTime - startTime) + "ms不超过1秒，不要。" + filePath);
                    if (new File(filePath).exists()) {
                        new File(filePath).delete();
                    }
                    callback.onCompleted(ErrorCode.RECORD_SMALL, "the recording time is too short", 0, null);
                    return;
                }
                int time;
                // Rounds up to whole seconds: 2300 ms gives 3, 3000 ms gives 3, and 75000 ms would
                // give 75 but is capped at 60 below.
                if (timeResult % 1000 != 0) {
                    time = (timeResult / 1000) + 1;
                } else {
                    time = timeResult / 1000;
                }
                if (time > 60) {
                    time = 60;
                }
                // Example: /x/pcm/a.pcm becomes /x/wav/a.wav.
                String wavFilePath = filePath.replace(".pcm", ".wav");
                wavFilePath = wavFilePath.replace("/pcm/", "/wav/");
                H5SDKLog.d("SAudioHandler:onPostExecute|开始格式转换输出路径为：" + wavFilePath);
                PcmToWavUtil pcmToWavUtil = new PcmToWavUtil();
                pcmToWavUtil.pcmToWav(filePath, wavFilePath);
                H5SDKLog.d("SAudioHandler:onPostExecute|格式转换结束");
                // Code 2 is sent when the time limit stopped recording, and code 3 when stop() was
                // called.
                if (isAuto) {
                    callback.onCompleted(2, "", time, wavFilePath);
                } else {
                    callback.onCompleted(3, "", time, wavFilePath);
                }
            }


        }

        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);
            callback.onLoading(values[0]);
        }

        /**
         * 停止录音的方法
         */
        public void stop() {
            // Also called by checkTime; the loop tests isRecord only before its next read, so the
            // buffer already read is still written.
            stopTime = System.currentTimeMillis();
            isRecord = false;
        }

        /**
         * 音频读取工作的方法
         */
        private String writeDataToFile(int bufferSizeInBytes) {
            FileOutputStream fos = null;
            try {
                H5SDKLog.d("SAudioHandler:writeDataToFile");
                fos = new FileOutputStream(file);// 建立一个可存取字节的文件
                H5SDKLog.d("SAudioHandler:writeDataToFile|开始读取数据");
                loadVolume();
                // Ends when stop clears isRecord; the field is volatile, so the write made on
                // another thread is seen by this loop.
                while (isRecord && audioRecord != null) {
                    // 通过AudioRecord对象的read／write方法获得录制的字节数据
                    len = audioRecord.read(buffer, 0, bufferSizeInBytes);
                    // The limit is checked once per read, so recording ends at the first read
                    // finishing after CACHE_MAX ms.
                    checkTime();
                    // Only the bytes read are written; failed reads (negative codes) are not.
                    if (len > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                H5SDKLog.d("SAudioHandler:writeDataToFile|读取数据完毕");
                // The finally block flushes and closes the stream before this path is returned to
                // onPostExecute.
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        // 将缓存数据保存到指定文件
                        // flush：清空缓冲区
                        // close：关闭流，释放资源
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * 创建一条线程读取音量
         */
        private void loadVolume() {
            // Runs only when SpeechSdk.volumeable is set, on a separate thread that loops while
            // isRecord is true.
            if (SpeechSdk.volumeable) {// 如果音量监听打开则运行
                new Thread(
                        new Runnable() {
                            public void run() {
                                while (isRecord) {
                                    try {
                                        Thread.sleep(SpeechSdk.volumeTime);// !!需要控制时间，不然返回音量太过频繁
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    long v = 0;
                                    //将 buffer 内容取出，进行平方和运算
                                    for (int i = 0; i < buffer.length; i++) {
                                        // Sums the squares of the signed byte values over the
                                        // whole buffer.
                                        v += buffer[i] * buffer[i];
                                    }
                                    // 平方和除以数据总长度，得到音量大小。
                                    double mean = v / (double) len;
                                    // Example: if every byte has magnitude 10 and len equals the
                                    // buffer length, the mean is 100 and the volume is 20.
                                    double volume = 10 * Math.log10(mean);
                                    // 更新progress
                                    publishProgress(volume);
                                }
                            }
                        }).start();
            }
        }

        /**
         * 录音时间的检查
         */
        private void checkTime() {
            if (System.currentTimeMillis() - startTime > CACHE_MAX) {
                isAuto = true;
                stop();
            }
        }
    }

    /**
     * 释放资源
     */
    public void releaseAudioRecord() {
        if (audioRecord != null) {
            // stop and release are called only on an initialized recorder, but the reference is
            // cleared in either case.
            if (AudioRecord.STATE_INITIALIZED == audioRecord.getState()) {
                audioRecord.stop();
                audioRecord.release();// 释放资源
            }
            audioRecord = null;
        }
    }

    /**
     * Returns null before init and after releaseAudioRecord.
     */
    public AudioRecord getAudioRecord() {
        return audioRecord;
    }
}
