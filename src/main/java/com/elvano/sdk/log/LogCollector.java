/*
 * Appends logs as UTF-8 JSON lines to one file; both methods lock the class, so saves from several
 * threads run one at a time.
 */
package com.elvano.sdk.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 日志收集：保存的日志每条一行（JSON）追加到应用 files 目录下的 log_collector.txt，等待上报。
 * init 之前保存的日志不记录。
 */
public class LogCollector {
    private static final String FILE_NAME = "log_collector.txt";
    private static File sFile;

    public static synchronized void init(Context context) {
        sFile = new File(context.getFilesDir(), FILE_NAME);
    }

    public static synchronized void save(LogInfo info) {
        if (sFile == null) {
            return;
        }
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(sFile, true), "UTF-8");
            try {
                writer.write(info.toJson() + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
