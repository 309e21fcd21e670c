/*
 * Tests the H5 page's upload call. A file is sent to PublisherServer, the page hears progress and
 * then the file's URL, and the bytes served back match. A missing file reaches the fail callback
 * with the exception in its message.
 */
package com.elvano.h5sdklib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.PublisherServer;

/**
 * A recording uploaded by the H5 page's JS to the publisher server stand-in, the page called back.
 */
public class RecordUploadTest extends ConsoleTestBase {
    private Activity page;

    @Before
    public void openPage() throws Exception {
        PublisherServer.start();
        run("MelleRelManager.openH5Views http://127.0.0.1:" + PublisherServer.PORT + "/h5/test t1");
        page = console.front();
    }

    @Test
    public void recordingIsStoredAndThePageHearsProgressThenItsUrl() throws Exception {
        File record = new File(page.getFilesDir(), "1700000000cookie.wav");
        byte[] sound = new byte[40000];
        // The cast wraps i × 7 into a repeating byte pattern, so the comparison below would catch
        // shifted or truncated data.
        for (int i = 0; i < sound.length; i++) {
            sound[i] = (byte) (i * 7);
        }
        Files.write(record.toPath(), sound);
        String out = upload(record, "onUploadResult");
        // 1.0 is the final progress value once the whole file has been sent.
        assertEquals("1.0", pageParam(out, "onUploadProgress"));
        // The server serves the upload under /h5/record/ plus the original file name.
        String url = "http://127.0.0.1:" + PublisherServer.PORT + "/h5/record/" + record.getName();
        assertEquals(url, pageParam(out, "onUploadResult"));
        InputStream in = new URL(url).openStream();
        // Fetching the URL and comparing the bytes shows the server kept the exact content.
        assertArrayEquals(sound, in.readAllBytes());
        in.close();
    }

    @Test
    public void missingRecordingGivesThePageTheFailure() throws Exception {
        String fail = pageParam(upload(new File(page.getFilesDir(), "none.wav"), "onUploadFail"), "onUploadFail");
        // The message is the 上传失败: prefix followed by the exception, here a FileNotFoundException.
        assertTrue(fail, fail.startsWith("上传失败:java.io.FileNotFoundException"));
    }

    /** The page's JS starts the upload; returns what the console printed, up to the page's call of that function. */
    private String upload(File record, String function) {
        // resId is the local file path, and the three callback names are the page functions that
        // upload calls for progress, success and failure.
        JSONObject params = new JSONObject().fluentPut("resId", record.getPath()).fluentPut("progressCallBack", "onUploadProgress")
                .fluentPut("resultCallBack", "onUploadResult").fluentPut("failCallback", "onUploadFail");
        // Waiting for the given function means the success test stops at the result and the
        // failure test stops at the fail call.
        return runUntil("page <- javascript:" + function, "js H5SDK.upload " + params.toJSONString());
    }
}
