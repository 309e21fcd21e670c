/*
 * Records microphone PCM into a file on an AsyncTask and reports the length in whole seconds. init
 * builds the AudioRecord with the minimum buffer size, and start begins capture and runs the task.
 * The task mutes the music stream and writes each chunk it reads until stop() or the 60 s limit
 * clears the shared isRecord flag; meanwhile an optional side thread publishes sound levels.
 * onPostExecute unmutes, releases the recorder and reports SDK_FAILED, RECORD_SMALL or SUCCESS.
 * Because the recorder is released and nulled after every recording, init must run again before
 * the next start.
 */
package com.elvano.imsdk.speech.audio;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.elvano.imsdk.speech.ErrorCode;
import com.elvano.imsdk.speech.SpeechSdk;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音类
 */
public class SAudioHandler {
    //最小录音长度 1000 毫秒
    private static int CACHE_MIN = 1000;
    //最大录音长度 60000 毫秒
    private static int CACHE_MAX = 60000;

    /** 录到的音频数据保存为文件 */
    private File file = null;
    /**
     * Created by init; released and set to null once a recording finishes, so stop() does nothing
     * until the next init.
     */
    private AudioRecord audioRecord = null;
    /** 录音缓冲区大小(byte) */
    private int bufferSize = 0;
    /** 录音的开始时间 */
    private long startTime = 0L;

    /**
     * Set by the task's stop(), whether called by the caller or by checkTime at the limit; the
     * length is stopTime minus startTime.
     */
    private long stopTime = 0L;
    /** 上下文对象 */
    private Context context = null;

    /** 异步任务 在异步任务中进行录音工作 */
    private IAudioAsync audioAsync = null;


    /**
     * 初始化
     *
     * @param channelConfig 录音通道
     * @param sampleRateInHz 录音频率
     * @param audioFormat 录音格式
     * @param audioFilePath 将录好后的数据放于文件
     */
    public void init(int channelConfig, int sampleRateInHz, int audioFormat, String audioFilePath){
        //初始化系统级存放录音数据的文件
        file = new File(audioFilePath);
        // This one size serves as the AudioRecord buffer, the size of pcmBuffer and the number of
        // bytes asked for on each read.
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        /**
         * 移动通信方面的语音通信大部分都使用 8kHz 的采样率
         * 调频广播节目的通信使用 22.05kHz 的采样率
         * CD 立体声声音使用 44.1kHz 的采样率
         * 采样大小（位深度）通常选用 8 位、12 位或 16 位。选的越大，音质越好
         * 单声道，立体声
         */
        LogUtil.e("1;"+sampleRateInHz+";"+channelConfig+";"+audioFormat+";"+bufferSize);

        //实例化录音类对象
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, bufferSize);
    }

    /**
     * Capture starts before the task runs, so the first read already has data; startTime is
     * stamped just before execute, and bufferSize becomes the task's params[0].
     */
    public void start(Context context, SAudioCallBack callback){
        LogUtil.e("startRecord");
        this.context = context;
        audioRecord.startRecording();
        audioAsync = new IAudioAsync(callback);
        startTime = System.currentTimeMillis();
        audioAsync.execute(bufferSize);
    }

    /**
     * Only clears the flag: the loop ends after its current read, and the file is closed and the
     * callback called later, in onPostExecute.
     */
    public void stop(){
        LogUtil.e("stopRecord");
        if(audioRecord!=null&&audioAsync!=null){
            audioAsync.stop();
        }
    }

    /**
     * Stops and releases only an initialized recorder, but drops the reference in either case.
     */
    public void releaseAudioRecord(){
        if(audioRecord!=null){
            if(AudioRecord.STATE_INITIALIZED == audioRecord.getState()){
                audioRecord.stop();
                audioRecord.release();//释放资源
            }
            audioRecord = null;
        }
    }

    public AudioRecord getAudioRecord(){
        return audioRecord;
    }

    private class IAudioAsync extends AsyncTask<Integer, Double, String>{

        private SAudioCallBack callback = null;
        /**
         * Volatile because stop() clears it from another thread while the read loop and the level
         * thread poll it.
         */
        private volatile boolean isRecord = true;

        /** 保存录到的数据的bufffer */
        byte[] pcmBuffer = new byte[bufferSize];

        /** 最近一次读取的字节数 */
        int len = 0;

        /**
         * pcmBuffer is sized from bufferSize when the task is built; the read loop fills it and
         * the level thread reads it, together with len.
         */
        public IAudioAsync(SAudioCallBack callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Integer... params) {

            // With no context the music stream is not muted, and onPostExecute skips the unmute as
            // well.
            if(context!=null){
                SPlayManager.getInstance().lowVoice(context);
            }

            return writeDataToFile(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(context!=null){
                SPlayManager.getInstance().largerVoice(context);
            }

            // The recorder is released before the callback runs, so the callback never sees a live
            // recorder.
            releaseAudioRecord();//释放资源

            // A null result means writeDataToFile hit an IOException.
            if(null==result){

                callback.onCompleted(ErrorCode.SDK_FAILED,"the SDK internal error",0,result);//内部错误
            }
            else{
                // For example, startTime 1000 and stopTime 3300 give time 2300 ms.
                int time = (int)(stopTime-startTime);
                LogUtil.e("time="+time);

                final int n=1000;
                // A 800 ms take is below the 1000 ms minimum: its file is deleted and RECORD_SMALL
                // is reported with 0 seconds and a null path.
                if(time<SAudioHandler.CACHE_MIN){
                    LogUtil.e("录音时间"+(stopTime-startTime)+"ms不超过1秒，不要。"+result);
                    //删除
                    if(new File(result).exists()){
                        new File(result).delete();
                    }
                    callback.onCompleted(ErrorCode.RECORD_SMALL,"the recording time is too short",0,null);
                    //录音时间小于最小限制
                    LogUtil.uploadLog(LogUtil.RECORD, "-1021:the recording time is too short","");
                }
                else{
                    // Rounds up to whole seconds: 2300 gives 3 and 2000 gives 2; the limit check
                    // can let a take run a little past 60000 ms, for example 60400 gives 61, so
                    // the result is capped at 60.
                    int seconds = time%n!=0?time/n+1:time/n;

                    seconds = seconds>60?60:seconds;
                    callback.onCompleted(ErrorCode.SUCCESS,"",seconds,result);

                }
            }


        }

        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);

            // Runs on the UI thread with the decibel value that the level thread published.
            callback.onLoading(values[0]);
        }

        /**
         * stopTime is stamped before the flag is cleared, so the length ends at the moment of the
         * request, not when the loop notices it.
         */
        public void stop(){
            stopTime = System.currentTimeMillis();
            isRecord = false;
        }

        /**
         * 将录到的数据写入 音频文件
         * @param bufferSize 录音缓冲区大小(byte)
         * @return 音频文件的绝对路径，出错时为 null
         */
        private String writeDataToFile(int bufferSize){

            LogUtil.e("writeDataToFile");
            FileOutputStream fos = null;
            try
            {
                /**
                 * 实例化文件输出流
                 */
                fos = new FileOutputStream(file);
                //开始录音
                LogUtil.e("开始读取数据");
                // The level thread starts before the first read and ends on its own once isRecord
                // is false.
                loadVolume();

                while (isRecord && audioRecord != null)
                {
                    len = audioRecord.read(pcmBuffer, 0, bufferSize);

                    // The limit is checked once per read, so a take can overrun it by up to one
                    // chunk.
                    checkTime();

                    // Only the bytes read are written; a negative error code, such as
                    // ERROR_INVALID_OPERATION when the recorder is not recording, writes nothing.
                    if(len>0){
                        fos.write(pcmBuffer, 0, len);
                    }

                }

                LogUtil.e("读取数据完毕");
                // The path is returned even when no bytes were written.
                return file.getAbsolutePath();

            }
            catch (IOException e)
            {
                e.printStackTrace();
                LogUtil.uploadLog(LogUtil.RECORD, "-1050:audil data writer exception",e);
            }finally{
                // Runs on success and on failure; an IOException still leaves the method returning
                // null.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    }
                    catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }

            return null;
        }

        /**
         * Every volumeTime ms, sums the squares of all bytes in pcmBuffer (each taken as a signed
         * value), divides by len and returns 10·log10 of that; for example 1000 bytes of 10 with
         * len 1000 give 100000/1000 = 100, so 20 dB.
         */
        private void loadVolume() {
            if(SpeechSdk.volumeable){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isRecord) {
                            try {
                                Thread.sleep(SpeechSdk.volumeTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            long x = 0;
                            for (int i = 0; i < pcmBuffer.length; i++) {
                                x+= (pcmBuffer[i] * pcmBuffer[i]);
                            }

                            double db = 10 * Math.log10((double) x / len);
                            //回调
                            publishProgress(db); // 在publishProgress()被调用以后，onProgressUpdate()会被执行
                        }

                    }
                }).start();
            }
        }

        private void checkTime(){

            // Past 60000 ms since start this calls stop(), which also stamps stopTime.
            if(System.currentTimeMillis()-startTime>SAudioHandler.CACHE_MAX){
                stop();
            }
        }
    }

}
