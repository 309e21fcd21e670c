package com.elvano.h5sdklib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.h5sdklib.view.H5SDKWebView;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PublisherServer;

/**
 * A recording uploaded from the H5 view to the publisher server stand-in, the page called back.
 */
public class RecordUploadTest extends ConsoleTestBase {
    private Activity page;
    private H5SDKWebView webView;

    @Before
    public void openPage() throws Exception {
        PublisherServer.start();
        run("MelleRelManager.openH5Views http://127.0.0.1:" + PublisherServer.PORT + "/h5/test t1");
        page = console.front();
        webView = (H5SDKWebView) page.findViewById(ResourceKey.getIdIdentifier(page, ResourceKey.id.H5SDK_WEBAC_WV));
    }

    @Test
    public void recordingIsStoredAndThePageHearsProgressThenItsUrl() throws Exception {
        File record = new File(page.getFilesDir(), "1700000000cookie.wav");
        byte[] sound = new byte[40000];
        for (int i = 0; i < sound.length; i++) {
            sound[i] = (byte) (i * 7);
        }
        Files.write(record.toPath(), sound);
        List<String> calls = upload(record);
        assertTrue(calls.toString(), calls.contains("javascript:onUploadProgress('1.0')"));
        String url = "http://127.0.0.1:" + PublisherServer.PORT + "/h5/record/" + record.getName();
        assertEquals("javascript:onUploadResult('" + url + "')", calls.get(calls.size() - 1));
        InputStream in = new URL(url).openStream();
        assertArrayEquals(sound, in.readAllBytes());
        in.close();
    }

    @Test
    public void missingRecordingGivesThePageTheFailure() throws Exception {
        List<String> calls = upload(new File(page.getFilesDir(), "none.wav"));
        String last = calls.get(calls.size() - 1);
        assertTrue(last, last.startsWith("javascript:onUploadFail('上传失败:java.io.FileNotFoundException"));
    }

    /** Starts the upload and returns the javascript: URLs the page got, up to the result or failure. */
    private List<String> upload(File record) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("resId", record.getPath());
        params.put("progressCallBack", "onUploadProgress");
        params.put("resultCallBack", "onUploadResult");
        params.put("failCallback", "onUploadFail");
        ShadowLog.clear();
        new RecordUpload().startUpload(params, page, webView);
        List<String> calls = new ArrayList<String>();
        for (int tries = 0; tries < 100; tries++) {
            console.settle();
            calls.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("H5SDK")) {
                int at = item.msg.indexOf("javascript:");
                if (item.msg.startsWith("H5SDKWebView:loadUrl") && at >= 0) {
                    calls.add(item.msg.substring(at));
                }
            }
            if (!calls.isEmpty() && !calls.get(calls.size() - 1).contains("Progress")) {
                return calls;
            }
        }
        throw new AssertionError("no result: " + calls);
    }
}
