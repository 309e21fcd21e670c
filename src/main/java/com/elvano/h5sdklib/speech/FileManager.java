/*
 * Keeps the folders that hold recorded speech files. init picks a root, makes pcm and wav
 * subfolders under it, deletes files older than two days and then trims each folder to its ten
 * most recently modified files. The root is a path set in SpeechConfig when there is one;
 * otherwise it is /im/speech on external storage when write permission is granted and the card is
 * mounted, and speech under the app's files directory when not. getDirectory repeats the same
 * choice, so later paths land in the folders init prepared. The shared instance keeps the Activity
 * passed to init, which getDirectory's fallback and getFileName read, so init has to run before
 * them.
 */
package com.elvano.h5sdklib.speech;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.elvano.imsdk.speech.SpeechConfig;
import com.elvano.imsdk.speech.util.PermissionUtils;
import com.elvano.h5sdklib.utils.BitmapUpload;
import com.elvano.h5sdklib.utils.H5SDKLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManager {
    private static final int COUNT_PCM = 10;
    private static final int COUNT_WAV = 10;
    /**
     * Two days in milliseconds: 1000 * 60 * 60 * 24 * 2 = 172,800,000, which still fits in the int
     * arithmetic used before the value is widened to long.
     */
    private static final long TWO_DAY = (1000 * 60 * 60 * 24 * 2);

    private static FileManager instance = null;
    private Activity activity;

    private FileManager() {

    }

    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * A path set in SpeechConfig wins, as in getDirectory. Otherwise external storage is used only
     * when write permission is granted and the card is mounted, else the app's files directory.
     * Folders are made first so the isDirectory checks below pass. Files older than two days go
     * before the count cap, so the cap only counts what is left.
     */
    public void init(Activity activity) {
        // Kept for later calls: getDirectory falls back to this activity when no path is
        // configured, and getFileName reads the device cookie through it.
        this.activity = activity;
        H5SDKLog.d("FileManager:init|check file");
        boolean isFlag = PermissionUtils.checkWriteExternalStorage(activity);
        if (!TextUtils.isEmpty(SpeechConfig.getInstance().getmLocalPath())) {
            // 设置了保存路径，使用设置的路径
            initDirect(getPcmDirectory());
            initDirect(getAmrDirectory());
            DeleteFileTwoDayAgo(getPcmDirectory());
            DeleteFileTwoDayAgo(getAmrDirectory());
            initFiles(getPcmDirectory(), COUNT_PCM);
            initFiles(getAmrDirectory(), COUNT_WAV);
        } else if (isFlag && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 获取到外部存储权限，获取到sdcard
            initDirect(Environment.getExternalStorageDirectory() + "/im/speech/pcm");
            initDirect(Environment.getExternalStorageDirectory() + "/im/speech/wav");
            DeleteFileTwoDayAgo(Environment.getExternalStorageDirectory() + "/im/speech/pcm");
            DeleteFileTwoDayAgo(Environment.getExternalStorageDirectory() + "/im/speech/wav");
            initFiles(Environment.getExternalStorageDirectory() + "/im/speech/pcm", COUNT_PCM);
            initFiles(Environment.getExternalStorageDirectory() + "/im/speech/wav", COUNT_WAV);
        } else {
            // 没有外部存储权限或者sdcard不存在，使用内部存储
            initDirect(activity.getFilesDir().getAbsolutePath() + "/speech/pcm");
            initDirect(activity.getFilesDir().getAbsolutePath() + "/speech/wav");
            DeleteFileTwoDayAgo(activity.getFilesDir().getAbsolutePath() + "/speech/pcm");
            DeleteFileTwoDayAgo(activity.getFilesDir().getAbsolutePath() + "/speech/wav");
            initFiles(activity.getFilesDir().getAbsolutePath() + "/speech/pcm", COUNT_PCM);
            initFiles(activity.getFilesDir().getAbsolutePath() + "/speech/wav", COUNT_WAV);
        }
        H5SDKLog.d("FileManager:init|check complete");
    }

    /**
     * 初始化文件夹
     *
     * @param fileDirect
     */
    private void initDirect(String fileDirect) {
        File file = new File(fileDirect);
        if (!file.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing, the isDirectory
            // tests in the two cleanup steps make them do nothing.
            file.mkdirs();
        }
    }

    /**
     * 删除2天前缓存的语音文件
     *
     * @param fileDirect
     */
    private void DeleteFileTwoDayAgo(String fileDirect) {
        if (new File(fileDirect).isDirectory()) {
            File[] files = new File(fileDirect).listFiles();
            H5SDKLog.d("FileManager:DeleteFileTwoDayAgo|check direct:" + fileDirect);

            for (int i = 0; i < files.length; i++) {

                // The comparison is strictly greater, so a file exactly two days old stays. Age is
                // measured from the file's last-modified time to now.
                if ((System.currentTimeMillis() - files[i].lastModified()) > TWO_DAY) {
                    H5SDKLog.d("FileManager:DeleteFileTwoDayAgo|超过两天的文件删除:" + files[i].getAbsolutePath());
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 写入文件之前，查看文件中有多少文件，如果超过count个，把修改时间最早的删除
     */
    private void initFiles(String fileDirect, int count) {
        if (new File(fileDirect).isDirectory()) {
            File[] files = new File(fileDirect).listFiles();
            H5SDKLog.d("FileManager:initFiles|check direct:" + fileDirect);
            // Nothing is sorted or deleted unless the folder holds more than count entries; with
            // 10 files and count 10 the folder is left as it is.
            if (files.length > count) {
                List<File> list = new ArrayList<File>();
                File file = null;
                // Selection sort by modification time, newest first. Each pass picks the newest
                // file not yet in list and appends it, so after files.length passes list holds
                // every file in descending order.
                for (int i = 0; i < files.length; i++) {
                    // 降序排列
                    // 先初始化把一个还没在列表里面的文件给file
                    for (int j = 0; j < files.length; j++) {
                        if (!list.contains(files[j])) {
                            file = files[j];
                            break;
                        }
                    }

                    // 从这些还没在列表的文件里面，找最后修改时间最大的
                    for (int j = 0; j < files.length; j++) {
                        // Replacing only on a strictly later time means that among files with
                        // equal times, the first unpicked one in the array wins.
                        if (files[j].lastModified() - file.lastModified() > 0 && !list.contains(files[j])) {
                            file = files[j];
                        }
                    }
                    list.add(file);
                }

                // Indices from count upward hold the oldest files. With 12 files and count 10,
                // list entries 10 and 11, the two oldest, are deleted.
                for (int i = count; i < list.size(); i++) {
                    H5SDKLog.d("FileManager:initFiles|delete：" + list.get(i).getName());
                    list.get(i).delete();
                }
            }

        }
    }

    public String getPcmDirectory() {
        return getDirectory() + "/pcm";
    }

    public String getAmrDirectory() {
        return getDirectory() + "/wav";
    }

    /**
     * A configured path is returned unchanged. Otherwise permission and card state are checked on
     * each call, so the root can change between calls if either of them changes.
     */
    private String getDirectory() {
        String localPath = (SpeechConfig.getInstance().getmLocalPath());
        if (TextUtils.isEmpty(localPath)) {
            File fileDir = null;
            boolean isFlag = PermissionUtils.checkWriteExternalStorage(activity); // 是否获取到写sdcard的权限
            if (isFlag && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // 获取到外部存储权限，获取到sdcard
                fileDir = new File(Environment.getExternalStorageDirectory() + "/im/speech");
            } else {
                // 没有外部存储权限或者sdcard不存在，使用内部存储
                fileDir = new File(activity.getFilesDir().getAbsolutePath() + "/speech");
            }

            localPath = fileDir.getAbsolutePath();
        }
        return localPath;
    }

    public String getFileName() {
        // Seconds since the epoch, cut to int and joined as text with the device cookie. The name
        // has no extension, so callers add .pcm or similar.
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        return timeStamp + BitmapUpload.getDeviceCookie(activity);
    }

}
