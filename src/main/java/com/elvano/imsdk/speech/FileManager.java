/*
 * Decides where voice recordings live on disk and converts them. It picks a base folder: the
 * configured path, external storage when write permission is granted, or the app files folder. It
 * keeps pcm and amr subfolders with a cap on how many files each holds, encodes PCM to AMR, and
 * renames AMR files with a server id. init must run before the directory getters when no local
 * path is configured, because getDirectory reads the stored Activity. pcmToAmr and renameAmrFile
 * both use foundAmrPath, so a recording is still found after its name gains a suffix.
 */
package com.elvano.imsdk.speech;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.elvano.imsdk.speech.amr.AmrEncoder;
import com.elvano.imsdk.speech.util.LogUtil;
import com.elvano.imsdk.speech.util.PermissionUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FileManager {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static FileManager instance = null;
    private Activity activity;
    /**
     * Each time init runs, the newest 10 PCM and 50 AMR files are kept in their folders and older
     * ones are deleted by initFiles.
     */
    private static final int COUNT_PCM = 10;
    private static final int COUNT_AMR = 50;

    private FileManager() {
    }

    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * Uses the SpeechConfig local path when one is set; else external storage only when write
     * permission is granted and the state is "mounted"; otherwise the app files directory.
     */
    public void init(Activity ctx) {
        // Kept for getDirectory, which needs it for the permission check and for the app files
        // folder.
        activity = ctx;
        LogUtil.e("check file");
        boolean result = PermissionUtils.checkWriteExternalStorage(ctx);
        if (!TextUtils.isEmpty(SpeechConfig.getInstance().getmLocalPath())) {
            initDirect(getPcmDirectory());
            initDirect(getAmrDirectory());
            initFiles(getPcmDirectory(), COUNT_PCM);
            initFiles(getAmrDirectory(), COUNT_AMR);
        } else if (result && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // These paths must match what getDirectory builds under the same conditions; otherwise
            // recordings would go to a folder that init never created or trimmed.
            initDirect(Environment.getExternalStorageDirectory() + "/im/speech/pcm");
            initDirect(Environment.getExternalStorageDirectory() + "/im/speech/amr");
            initFiles(Environment.getExternalStorageDirectory() + "/im/speech/pcm", COUNT_PCM);
            initFiles(Environment.getExternalStorageDirectory() + "/im/speech/amr", COUNT_AMR);
        } else {
            initDirect(ctx.getFilesDir().getAbsolutePath() + "/speech/pcm");
            initDirect(ctx.getFilesDir().getAbsolutePath() + "/speech/amr");
            initFiles(ctx.getFilesDir().getAbsolutePath() + "/speech/pcm", COUNT_PCM);
            initFiles(ctx.getFilesDir().getAbsolutePath() + "/speech/amr", COUNT_AMR);
        }
        LogUtil.e("check complete");
    }

    private void initDirect(String strDirect) {
        File file = new File(strDirect);
        // mkdirs also creates missing parents, for example im/speech before pcm.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // 按修改时间从新到旧排序，只保留最新的count个文件
    private void initFiles(String strDirect, int count) {
        // Returns early when the folder is missing, for example after mkdirs failed, because
        // listFiles would then give null.
        if (!(new File(strDirect).isDirectory())) {
            return;
        }
        File[] files = new File(strDirect).listFiles();
        LogUtil.e("check direct:" + strDirect);
        // Nothing is deleted while the folder holds count files or fewer.
        if (files.length > count) {
            List<File> lf = new ArrayList<File>();
            File newest = null;
            // Each outer pass seeds newest with the first file not yet chosen, then swaps in any
            // unchosen file modified later. The strict comparison keeps the earlier array entry on
            // ties. After files.length passes, lf holds every file, newest first.
            for (int i = 0; i < files.length; i++) {
                for (int j = 0; j < files.length; j++) {
                    if (!lf.contains(files[j])) {
                        newest = files[j];
                        break;
                    }
                }

                for (int j = 0; j < files.length; j++) {
                    if (files[j].lastModified() - newest.lastModified() > 0 && !lf.contains(files[j])) {
                        newest = files[j];
                    }
                }

                lf.add(newest);
            }

            // With 12 files and count 10, entries 10 and 11 of lf are deleted: the two oldest
            // files.
            for (int k = count; k < lf.size(); k++) {
                LogUtil.e("delete：" + lf.get(k).getName());
                lf.get(k).delete();
            }
        }
    }

    public String getPcmDirectory() {
        // With a configured path /data/x this gives /data/x/pcm; the path is used as given, not
        // made absolute.
        return getDirectory() + "/pcm";
    }

    public String getAmrDirectory() {
        return getDirectory() + "/amr";
    }

    private String getDirectory() {
        String strPath = SpeechConfig.getInstance().getmLocalPath();
        File file;
        if (TextUtils.isEmpty(strPath)) {
            boolean result = PermissionUtils.checkWriteExternalStorage(activity);
            if (result && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                file = new File(Environment.getExternalStorageDirectory() + "/im/speech");
            } else {
                file = new File(activity.getFilesDir().getAbsolutePath() + "/speech");
            }
            strPath = file.getAbsolutePath();
        }
        return strPath;
    }

    public String getFileName() {
        // The current time in milliseconds as a decimal string, used as the base name of a
        // recording. Two calls in the same millisecond give the same name.
        return new Date().getTime() + "";
    }

    public String pcmToAmr(String strPCMPath) {
        LogUtil.e("pcm2amr：" + strPCMPath);
        // An AMR file already present for this recording, matched exactly or by base name, is
        // returned as is, and nothing is encoded.
        String upPath = foundAmrPath(strPCMPath);
        // Every "pcm" in the path is replaced, parent folder included: ".../speech/pcm/123.pcm"
        // becomes ".../speech/amr/123.amr".
        String strAmrPath = strPCMPath.replace("pcm", "amr");
        LogUtil.e("localfile：" + upPath);
        // When neither an AMR file nor the PCM file exists, null is returned.
        if (upPath == null && (new File(strPCMPath)).exists()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            // 320 bytes hold 160 little-endian 16-bit samples, one encoder frame.
            int BUFFER_SIZE = 320;
            byte[] buf = new byte[BUFFER_SIZE];
            int nbit = 160; // 20ms
            short[] sample = new short[nbit];
            try {
                fis = new FileInputStream(strPCMPath);
                // The AMR file starts with the six-byte header "#!AMR\n", written before any
                // encoded frame.
                fos = new FileOutputStream(strAmrPath);
                // write amr file header
                fos.write('#');
                fos.write('!');
                fos.write('A');
                fos.write('M');
                fos.write('R');
                fos.write('\n');

                // exit runs in finally, so the encoder is shut down even when init, a read or a
                // write throws.
                AmrEncoder.init(0);
                while (true) {
                    int numberOfRead = fis.read(buf);
                    if (numberOfRead == -1) {
                        break;
                    }
                    ByteBuffer byteBuffer = ByteBuffer
                            .wrap(buf, 0, numberOfRead);
                    // The input is little-endian 16-bit PCM. Only numberOfRead / 2 samples are
                    // copied from each read; a short last read leaves silence after them.
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                            .asShortBuffer().get(sample, 0, numberOfRead / 2);
                    Arrays.fill(sample, numberOfRead / 2, nbit, (short) 0);
                    // MR475 selects the lowest AMR-NB bit-rate mode. The encoded frame is written
                    // back into buf, reusing the input buffer, and only the returned count of
                    // bytes is written out.
                    int numOfNibble = AmrEncoder.encode(AmrEncoder.Mode.MR475.ordinal(), sample, buf);
                    fos.write(buf, 0, numOfNibble);
                }
                fos.flush();
                LogUtil.e("pcm2amr:amr=" + strAmrPath);
                upPath = strAmrPath;
            } catch (IOException e) {
                // On an I/O error null is returned; a partly written AMR file may remain at
                // strAmrPath.
                upPath = null;
                e.printStackTrace();
            } finally {
                AmrEncoder.exit();
                closeStream(fis);
                closeStream(fos);
            }
        }
        return upPath;
    }

    /**
     * Close failures are only printed, so the finally block in pcmToAmr goes on to close the
     * second stream.
     */
    private void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renames the local AMR file to "<base>_I_I_<serverId>", where serverId is the last path
     * segment of strTmpId. For example, ".../amr/123.amr" with "a/b/xyz.amr" becomes
     * ".../amr/123_I_I_xyz.amr". An existing _I_I_ suffix is replaced, not stacked. Returns null
     * when the rename fails.
     */
    public String renameAmrFile(String strPath, String strTmpId) {
        String result = null;
        StringBuffer sb = null;
        LogUtil.e("renameAmrFile：" + strPath);
        String splitStr = "_I_I_";
        // Looked up with foundAmrPath, so strPath may be the .pcm path of a recording or the base
        // path of a file already renamed.
        String localAmrFile = foundAmrPath(strPath);
        if (localAmrFile != null) {
            LogUtil.e("localAmrFile：" + localAmrFile);
            File file = new File(localAmrFile);
            try {
                String serId;
                // Only the text after the last "/" is kept, so "a/b/xyz.amr" gives "xyz.amr".
                if (strTmpId.contains("/"))
                    serId = strTmpId.substring(strTmpId.lastIndexOf("/") + 1, strTmpId.length());
                else serId = strTmpId;
                sb = new StringBuffer(localAmrFile.substring(0, localAmrFile.lastIndexOf("/")) + "/");
                // An existing _I_I_ suffix is cut off the name; otherwise the last four
                // characters, the ".amr" extension, are dropped.
                if (localAmrFile.contains(splitStr))
                    sb.append(file.getName().substring(0, file.getName().indexOf(splitStr)));
                else sb.append(file.getName().substring(0, file.getName().length() - 4));
                sb.append(splitStr + serId);

                File newfile = new File(sb.toString());
                // renameTo returning false leaves result null.
                if (file.renameTo(newfile)) {
                    LogUtil.e("newfile：" + newfile.getAbsolutePath());
                    result = newfile.getAbsolutePath();
                }
            } catch (Exception e) {
                // A path without "/" makes substring throw; that and any other exception leave the
                // result null.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Maps a .pcm path to its AMR path by replacing every "pcm" with "amr". If that file exists
     * its path is returned. Otherwise the folder is scanned for the first file, in listing order,
     * whose name contains the base name, which also finds names carrying an _I_I_ suffix. Returns
     * null when nothing matches or the folder can't be listed; in the latter case listFiles gives
     * null and the loop's exception is caught.
     */
    public String foundAmrPath(String strPath) {
        String strLocalPath = null;
        if (strPath.contains(".pcm"))
            strPath = strPath.replace("pcm", "amr");

        File file = new File(strPath);
        if (!file.exists()) {
            try {
                // For ".../amr/123.amr" the name is "123" and dir is ".../amr", so
                // "123_I_I_xyz.amr" would match.
                String name = strPath.substring(strPath.lastIndexOf("/") + 1, strPath.length() - 4);
                String dir = strPath.substring(0, strPath.lastIndexOf("/"));
                File filedir = new File(dir);
                File[] files = filedir.listFiles();
                for (File fileTmp : files) {
                    if (fileTmp.getName().contains(name)) {
                        strLocalPath = dir + "/" + fileTmp.getName();
                        return strLocalPath;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            strLocalPath = strPath;
        }
        return strLocalPath;
    }
}
