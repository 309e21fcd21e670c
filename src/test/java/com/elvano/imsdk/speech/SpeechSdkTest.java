/*
 * Exercises the speech SDK singleton against a local speech server, which is started before init
 * and setHost point the SDK at it for each test. Every callback pushes its result as one string
 * into a shared blocking queue, and each test polls that queue, with a timeout where the answer
 * comes on another thread. The cases cover a custom request the server echoes, setHost's refusals,
 * an upload to an unreachable port, transRecord's checks on a file's suffix and content, the
 * device-info format and the record-audio permission flow.
 */
package com.elvano.imsdk.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.elvano.imsdk.speech.callback.SCustomCallback;
import com.elvano.imsdk.speech.callback.SHttpCallBack;
import com.elvano.imsdk.speech.callback.STranslateCallBack;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.SpeechServer;

/**
 * The SDK's calls that the game's manager does not reach, and its error paths.
 */
public class SpeechSdkTest extends ConsoleTestBase {
    /**
     * The SDK is a shared singleton, so a host set by one test would carry into the next; initSdk
     * sets it again before every test.
     */
    private final SpeechSdk sdk = SpeechSdk.getInstance();
    /**
     * Each callback adds a line of the form "code message ..."; the untimed polls in the
     * transRecord test expect the callback to have run before transRecord returns.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
    private Activity activity;

    @Before
    public void initSdk() {
        SpeechServer.start();
        activity = console.front();
        sdk.init(activity);
        // setHost answers true for a non-empty host and sign with a port in range, so a failing
        // setup shows here rather than in a later test.
        assertTrue(sdk.setHost("127.0.0.1", SpeechServer.PORT, SpeechServer.KEY));
    }

    @Test
    public void customIsAnsweredByTheServer() throws Exception {
        SCustomCallback callback = new SCustomCallback() {
            @Override
            public void onComplete(int status, String msg) {
                answers.add(status + " " + msg);
            }
        };
        sdk.custom("{\"room\":5}", callback);
        // The server answers status 1 with the request body unchanged, so the line is "1 " plus
        // the same JSON; if no callback comes in 10 s the poll gives null and the assert fails.
        assertEquals("1 {\"room\":5}", answers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void setHostRefusesAnEmptyHostOrSignOrABadPort() {
        assertFalse(sdk.setHost("", SpeechServer.PORT, SpeechServer.KEY));
        assertFalse(sdk.setHost("127.0.0.1", SpeechServer.PORT, ""));
        // 70000 is above 65535, the largest TCP port, so it counts as a bad port.
        assertFalse(sdk.setHost("127.0.0.1", 70000, SpeechServer.KEY));
    }

    @Test
    public void uploadFailsWhenTheServerCannotBeReached() throws Exception {
        // Six bytes that form the AMR file header, so the file looks like recorded voice.
        File file = write("voice.amr", new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        // Port 1 on localhost normally has no listener, so the connection is refused and the
        // callback gets UPLOAD_FAILED with the exception text as its message.
        sdk.setHost("127.0.0.1", 1, SpeechServer.KEY);
        sdk.upload(file.getPath(), new SHttpCallBack() {
            @Override
            public void onCompleted(int code, String msg, String data) {
                answers.add(code + " " + msg);
            }
        });
        // The upload reports from another thread, and 20 s leaves room for the connect attempt.
        String answer = answers.poll(20, TimeUnit.SECONDS);
        assertTrue(answer, answer.startsWith(ErrorCode.UPLOAD_FAILED + " java.net.ConnectException"));
    }

    @Test
    public void transRecordRefusesWhatIsNotSpeechPcm() throws Exception {
        STranslateCallBack callback = new STranslateCallBack() {
            @Override
            public void onCompleted(int code, String msg, String outPath, String data) {
                answers.add(code + " " + msg + " " + outPath);
            }
        };
        // Six zero bytes under a .amr name fail the PCM suffix check: code -1032, with the path as
        // outPath.
        File amr = write("voice.amr", new byte[6]);
        sdk.transRecord(amr.getPath(), callback);
        assertEquals("-1032 this file is not a suffix for PCM " + amr, answers.poll());
        // 3200 zero bytes under a .pcm name pass the suffix check, but translation fails on this
        // content, again with -1032 and the path.
        File silent = write("silent.pcm", new byte[3200]);
        sdk.transRecord(silent.getPath(), callback);
        assertEquals("-1032 xunfei translation failed " + silent, answers.poll());
        // A missing file gives -1052 and a null outPath, not the path the other errors carry.
        sdk.transRecord(new File(activity.getFilesDir(), "none.pcm").getPath(), callback);
        assertEquals("-1052 file does not exist null", answers.poll());
    }

    @Test
    public void deviceInfoJoinsIdSystemScreenAndModel() {
        // Four fields joined by '|': an id ending in "_0_0", then "15", then width*height digits,
        // then a model string.
        assertTrue(sdk.getDeviceInfo(), sdk.getDeviceInfo().matches("[^|]+_0_0\\|15\\|\\d+\\*\\d+\\|[^|]+"));
    }

    @Test
    public void recordPermissionIsRequestedUntilGranted() {
        // Robolectric starts with RECORD_AUDIO not granted, so check and request both return
        // false, and the request sent to the activity names only that permission.
        assertFalse(sdk.checkPermission(activity));
        assertFalse(sdk.requestPermission(activity));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result handler returns true only once the activity should show a rationale for
        // RECORD_AUDIO; before that it returns false.
        assertFalse(sdk.onRequestPermissionsResult(activity));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        assertTrue(sdk.onRequestPermissionsResult(activity));
        // Once granted, check and request both return true, and checkPermission with a null
        // activity returns false.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(sdk.checkPermission(activity));
        assertTrue(sdk.requestPermission(activity));
        assertFalse(sdk.checkPermission(null));
    }

    /**
     * Writes the bytes to a file of that name in the activity's files directory, replacing any
     * earlier one, and returns the file.
     */
    private File write(String name, byte[] data) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }
}
