package com.elvano.h5sdklib.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.h5sdklib.speech.util.PcmToWavUtil;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.callback.SPlayCallBack;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The H5 SDK's speech calls: a WAV recorded from the microphone and played, and their error paths.
 */
public class SpeechSdkTest extends ConsoleTestBase {
    private final SpeechSdk sdk = SpeechSdk.getInstance();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
    private Activity activity;

    private final SAudioCallBack recorded = new SAudioCallBack() {
        @Override
        public void onLoading(Double vol) {
        }

        @Override
        public void onCompleted(int code, String msg, int seconds, String path) {
            answers.add(code + " " + seconds + " " + path);
        }
    };

    private final SPlayCallBack played = new SPlayCallBack() {
        @Override
        public void onCompleted(int code, String msg) {
            answers.add(code + " " + msg);
        }
    };

    @Before
    public void initSdk() {
        activity = console.front();
        sdk.init(activity);
    }

    @Test
    public void recordsAWavThenPlaysIt() throws Exception {
        sdk.startRecord(recorded);
        run("wait 2300");
        sdk.stopRecord();
        String[] answer = answer().split(" ");
        assertEquals("3", answer[0]);
        assertEquals("3", answer[1]);
        File wav = new File(answer[2]);
        assertTrue(wav.getPath(), wav.getParent().endsWith("/speech/wav") && wav.getName().endsWith(".wav"));
        File pcm = new File(wav.getPath().replace("/wav/", "/pcm/").replace(".wav", ".pcm"));
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFFWAVEfmt data", new String(header.array(), 0, 4) + new String(header.array(), 8, 8)
                + new String(header.array(), 36, 4));
        assertEquals(wav.length() - 8, header.getInt(4));
        assertEquals(1, header.getShort(22));
        assertEquals(8000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        assertEquals(pcm.length(), header.getInt(40));
        assertEquals(pcm.length() + 44, wav.length());

        sdk.startPlay(wav.getPath(), played);
        run("wait 3000");
        assertEquals("1 success", answer());
    }

    @Test
    public void secondStartIsRefusedAndUnderASecondIsDropped() throws Exception {
        sdk.startRecord(recorded);
        sdk.startRecord(recorded);
        assertEquals("-1022 0 null", answer());
        run("wait 900");
        sdk.stopRecord();
        assertEquals("-1021 0 null", answer());
        assertEquals(0, new File(activity.getFilesDir(), "speech/pcm").list().length);
    }

    @Test
    public void newPlaybackInterruptsTheOneRunningAndBadSourcesFail() throws Exception {
        File pcm = new File(activity.getFilesDir(), "tone.pcm");
        Files.write(pcm.toPath(), new byte[32000]);
        File wav = new File(activity.getFilesDir(), "tone.wav");
        new PcmToWavUtil().pcmToWav(pcm.getPath(), wav.getPath());
        File copy = new File(activity.getFilesDir(), "copy.wav");
        Files.copy(wav.toPath(), copy.toPath());
        final BlockingQueue<String> first = new LinkedBlockingQueue<String>();
        sdk.startPlay(wav.getPath(), new SPlayCallBack() {
            @Override
            public void onCompleted(int code, String msg) {
                first.add(code + " " + msg);
            }
        });
        sdk.startPlay(copy.getPath(), played);
        assertEquals("-1061 play the interrupt", first.poll());
        run("wait 2500");
        assertEquals("1 success", answer());
        assertTrue(first.isEmpty());

        sdk.startPlay("", played);
        assertEquals("-1051 null", answer());
        File junk = new File(activity.getFilesDir(), "junk.wav");
        Files.write(junk.toPath(), "not a recording".getBytes("UTF-8"));
        sdk.startPlay(junk.getPath(), played);
        assertEquals("-1050 the SDK internal error", answer());
    }

    /** The next answer, letting the app's threads and looper run until it comes. */
    private String answer() throws Exception {
        for (int tries = 0; tries < 100 && answers.isEmpty(); tries++) {
            console.settle();
        }
        return answers.poll();
    }
}
