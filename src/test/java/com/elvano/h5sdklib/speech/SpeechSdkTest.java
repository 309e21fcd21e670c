/*
 * Exercises the speech calls that an H5 page makes through its H5SDK JS object, using console js
 * and wait commands on a page opened before each test. It covers recording to a WAV under
 * speech/wav with its PCM under speech/pcm, a check of the WAV header, and playback. It also
 * covers refusing a second recording, dropping a recording stopped before a second, playback being
 * interrupted by a new one, bad sources, music muting during playback, and a save directory set at
 * init.
 */
package com.elvano.h5sdklib.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.h5sdklib.speech.audio.SPlayManager;
import com.elvano.h5sdklib.speech.util.PcmToWavUtil;
import com.elvano.imsdk.speech.SpeechConfig;

import org.cocos2dx.lua.ConsoleTestBase;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import standin.PublisherServer;

/**
 * The H5 page's speech calls through its H5SDK interface: a WAV recorded from the microphone and
 * played, and their error paths.
 */
public class SpeechSdkTest extends ConsoleTestBase {
    private Activity page;

    @Before
    public void openPage() throws Exception {
        PublisherServer.start();
        run("MelleRelManager.openH5Views http://127.0.0.1:" + PublisherServer.PORT + "/h5/test t1");
        page = console.front();
    }

    @Test
    public void recordsAWavThenPlaysIt() throws Exception {
        // The recording runs for 2300 ms of console time before it is stopped.
        run("js H5SDK.startRecord onRecordResult onRecordVolume", "wait 2300");
        JSONObject answer = result("onRecordResult", "js H5SDK.stopRecord");
        assertEquals(3, answer.getIntValue("code"));
        assertEquals(3, answer.getIntValue("time"));
        File wav = new File(answer.getString("path"));
        assertTrue(wav.getPath(), wav.getParent().endsWith("/speech/wav") && wav.getName().endsWith(".wav"));
        // The matching PCM path comes from swapping the wav directory and extension for pcm.
        File pcm = new File(wav.getPath().replace("/wav/", "/pcm/").replace(".wav", ".pcm"));
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The standard WAV layout has "RIFF" at offset 0, "WAVEfmt " at 8 and "data" at 36, which
        // joined give this string.
        assertEquals("RIFFWAVEfmt data", new String(header.array(), 0, 4) + new String(header.array(), 8, 8)
                + new String(header.array(), 36, 4));
        // Offset 4 is the RIFF chunk size, which is the whole file minus the 8 bytes of the RIFF
        // tag and size.
        assertEquals(wav.length() - 8, header.getInt(4));
        // Offsets 22, 24 and 34 hold the channel count, sample rate and bits per sample: mono,
        // 8000 Hz, 16-bit.
        assertEquals(1, header.getShort(22));
        assertEquals(8000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        // Offset 40 is the data size, equal to the raw PCM length. The file is that plus the
        // 44-byte header.
        assertEquals(pcm.length(), header.getInt(40));
        assertEquals(pcm.length() + 44, wav.length());

        run("js H5SDK.startPlay " + wav + " onPlayResult");
        answer = result("onPlayResult", "wait 3000");
        assertEquals("1 success", answer.getIntValue("code") + " " + answer.getString("msg"));
    }

    @Test
    public void secondStartIsRefusedAndUnderASecondIsDropped() throws Exception {
        // The empty string "" is passed as the volume callback.
        run("js H5SDK.startRecord onRecordResult \"\"");
        assertEquals(-1022, result("onRecordResult", "js H5SDK.startRecord onRecordResult \"\"").getIntValue("code"));
        // A stop after 900 ms gives -1021 with no path. The next assert shows the short
        // recording's PCM was not kept.
        JSONObject answer = result("onRecordResult", "wait 900", "js H5SDK.stopRecord");
        assertEquals(-1021, answer.getIntValue("code"));
        assertFalse(answer.containsKey("path"));
        assertEquals(0, new File(page.getFilesDir(), "speech/pcm").list().length);
    }

    @Test
    public void newPlaybackInterruptsTheOneRunningStopUnmutesAndBadSourcesFail() throws Exception {
        File pcm = new File(page.getFilesDir(), "tone.pcm");
        // 32000 zero bytes of PCM are turned into a WAV so that playback has real audio to run.
        Files.write(pcm.toPath(), new byte[32000]);
        File wav = new File(page.getFilesDir(), "tone.wav");
        new PcmToWavUtil().pcmToWav(pcm.getPath(), wav.getPath());
        File copy = new File(page.getFilesDir(), "copy.wav");
        // A copy gives the second play a different file from the first.
        Files.copy(wav.toPath(), copy.toPath());
        // Starting the copy while the first is playing interrupts the first, whose callback gets
        // -1061.
        String out = run("js H5SDK.startPlay " + wav + " onFirstPlayResult", "js H5SDK.startPlay " + copy + " onPlayResult");
        JSONObject answer = JSON.parseObject(pageParam(out, "onFirstPlayResult"));
        assertEquals("-1061 play the interrupt", answer.getIntValue("code") + " " + answer.getString("msg"));
        out = runUntil("onPlayResult", "wait 2500");
        answer = JSON.parseObject(pageParam(out, "onPlayResult"));
        assertEquals("1 success", answer.getIntValue("code") + " " + answer.getString("msg"));
        // The interrupted playback's callback is not called a second time when playback ends.
        assertFalse(out.contains("onFirstPlayResult"));

        // An empty path answers -1051 with msg "null", and a file that is not audio answers -1050.
        answer = result("onPlayResult", "js H5SDK.startPlay \"\" onPlayResult");
        assertEquals("-1051 null", answer.getIntValue("code") + " " + answer.getString("msg"));
        File junk = new File(page.getFilesDir(), "junk.wav");
        Files.write(junk.toPath(), "not a recording".getBytes("UTF-8"));
        assertEquals(-1050, result("onPlayResult", "js H5SDK.startPlay " + junk + " onPlayResult").getIntValue("code"));

        // music, turned up on the AudioManager the player took, is muted while it plays, unmuted at a stop
        Field field = SPlayManager.class.getDeclaredField("audioManager");
        // The player's private AudioManager field is read by reflection, so the test checks the
        // mute state on the same instance.
        field.setAccessible(true);
        AudioManager audio = (AudioManager) field.get(SPlayManager.getInstance());
        // A non-zero volume gives the mute state something to hide. Flags of 0 show no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        run("js H5SDK.startPlay " + wav + " onPlayResult");
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        run("js H5SDK.stopPlay");
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void recordingGoesToTheSaveDirectoryGivenAtInit() throws Exception {
        File dir = new File(page.getFilesDir(), "voice");
        // init with a directory makes recordings go to its wav subdirectory instead of the
        // default.
        SpeechSdk.getInstance().init(page, dir.getPath());
        try {
            run("js H5SDK.startRecord onRecordResult \"\"", "wait 1500");
            JSONObject answer = result("onRecordResult", "js H5SDK.stopRecord");
            assertEquals(answer.toString(), 3, answer.getIntValue("code"));
            assertEquals(new File(dir, "wav"), new File(answer.getString("path")).getParentFile());
        } finally {
            // The path on the shared SpeechConfig singleton is reset so later tests record to the
            // default place again.
            SpeechConfig.getInstance().setmLocalPath(null);
        }
    }

    /** The JSON the page's function gets next, letting the app's threads and looper run until it comes. */
    private JSONObject result(String function, String... lines) {
        // Waits for the console line in which the page's function is called, then parses the JSON
        // argument it received.
        return JSON.parseObject(pageParam(runUntil("page <- javascript:" + function, lines), function));
    }
}
