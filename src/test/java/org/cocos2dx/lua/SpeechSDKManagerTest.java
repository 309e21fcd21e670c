/*
 * Exercises SpeechSDKManager's record, upload, download, playback and recognition calls against a
 * local speech server, reading each event that Lua callback 7 receives. Each test first starts the
 * server, registers the callback, initialises the manager and points it at that host. Recording
 * writes PCM under speech/pcm in the files dir. Upload encodes it to AMR at the same path with amr
 * in place of pcm. Download fetches a file by the server's 32-hex-digit id and plays it, and
 * success shows in the result log.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SpeechServer;

/**
 * Voice messages as the game's Lua calls them, against the speech server stand-in.
 */
public class SpeechSDKManagerTest extends ConsoleTestBase {

    @Before
    public void initSpeech() {
        SpeechServer.start();
        run("SpeechSDKManager.lua_setCallBack 7", "SpeechSDKManager.init",
                "SpeechSDKManager.setHost 127.0.0.1 " + SpeechServer.KEY + " " + SpeechServer.PORT);
    }

    @Test
    public void recordThenStopGivesTheFileAndItsSeconds() {
        String out = run("SpeechSDKManager.startRecord", "wait 2300", "SpeechSDKManager.stopRecord");
        // 8 kHz at 2 bytes a sample is 16,000 bytes a second, or 4,000 per quarter-second buffer.
        // 2.3 s holds 9 whole buffers, 36,000 bytes, while the event reports time 3.
        assertTrue(out, out.contains("\"event\":\"START_RECORD_COMPLETE\"") && out.contains("\"code\":1,\"time\":3"));
        // 2.3 s at 8 kHz, 16 bit, read in quarter-second buffers
        assertEquals(9 * 4000, new File(field(out, "filePath")).length());
    }

    @Test
    public void recordingUnderASecondIsDropped() {
        String out = run("SpeechSDKManager.startRecord", "wait 900", "SpeechSDKManager.stopRecord");
        assertTrue(out, out.contains("{\"event\":\"START_RECORD_COMPLETE\",\"code\":-1021,\"time\":0}"));
        // A 0.9 s recording answers code -1021 with time 0 and leaves no PCM file behind.
        assertEquals(0, new File(console.front().getFilesDir(), "speech/pcm").list().length);
    }

    @Test
    public void uploadEncodesToAmrAndGivesTheServersId() {
        String pcm = record();
        String out = run("SpeechSDKManager.upload " + pcm);
        assertTrue(out, out.matches("(?s).*\\{\"event\":\"UPLOAD_COMPLETE\",\"fileID\":\"[0-9a-f]{32}\",\"code\":1}.*"));
        // (length + 319) / 320 rounds up the 320-byte blocks of 160 samples; 36,000 bytes gives
        // 113 frames, so 6 + 13 × 113 = 1475 bytes.
        File amr = new File(pcm.replace("pcm", "amr"));
        // one 13-byte MR475 frame per 20 ms block of samples, after the "#!AMR\n" header
        assertEquals(6 + 13 * ((new File(pcm).length() + 319) / 320), amr.length());
    }

    @Test
    public void downloadFetchesTheFileAndPlaysIt() throws Exception {
        String pcm = record();
        String id = field(run("SpeechSDKManager.upload " + pcm), "fileID");
        File uploaded = new File(pcm.replace("pcm", "amr"));
        byte[] sent = Files.readAllBytes(uploaded.toPath());
        // The local AMR is deleted, so the download must bring the bytes back from the server,
        // saved as the id plus .amr in the same folder.
        assertTrue(uploaded.delete());
        String out = run("SpeechSDKManager.download " + id, "wait 3000");
        assertFalse(out, out.contains("ERROR"));
        assertArrayEquals(sent, Files.readAllBytes(new File(uploaded.getParent(), id + ".amr").toPath()));
        assertTrue(played());
    }

    @Test
    public void fileThatDoesNotPlayGivesPlaySpeechError() throws Exception {
        File junk = new File(console.front().getFilesDir(), "junk.amr");
        FileOutputStream out = new FileOutputStream(junk);
        out.write("not a voice message".getBytes("UTF-8"));
        out.close();
        String id = field(run("SpeechSDKManager.upload " + junk), "fileID");
        // The server accepts any bytes, so the download succeeds and playback fails with
        // PLAY_SPEECH_ERROR.
        assertTrue(run("SpeechSDKManager.download " + id).contains("lua 7 <- {\"event\":\"PLAY_SPEECH_ERROR\"}"));
    }

    @Test
    public void downloadOfAnUnknownIdFailsAndIsLogged() throws Exception {
        String out = run("SpeechSDKManager.download 0123456789abcdef0123456789abcdef");
        assertTrue(out, out.contains("lua 7 <- {\"event\":\"DOWNLOAD_ERROR\",\"code\":-1040}"));
        // A failed download also appends a SpeechDownloadFailed entry to log_collector.txt in the
        // files dir.
        String log = new String(Files.readAllBytes(new File(console.front().getFilesDir(), "log_collector.txt").toPath()), "UTF-8");
        assertTrue(log, log.contains("\"module\":\"SpeechDownloadFailed\"") && log.contains("file not found"));
    }

    @Test
    public void emptyOrEscapingIdIsRefused() {
        assertTrue(run("SpeechSDKManager.download \"\"").contains("{\"event\":\"DOWNLOAD_ERROR\",\"code\":-1051}"));
        // An empty id and one containing a path step both fail with -1051.
        assertTrue(run("SpeechSDKManager.download ../speech").contains("{\"event\":\"DOWNLOAD_ERROR\",\"code\":-1051}"));
    }

    @Test
    public void transRecordRecognisesThenUploads() {
        String pcm = record();
        run("SpeechSDKManager.transRecord " + pcm);
        // transRecord runs recognition and then the upload, checked the same way as after destroy.
        assertUploadedUnderServerId(pcm);
    }

    @Test
    public void stopPlayEndsPlaybackBeforeItCompletes() {
        String id = field(run("SpeechSDKManager.upload " + record()), "fileID");
        // stopPlay right after download means the play-success log never appears, even after 3 s.
        run("SpeechSDKManager.download " + id, "SpeechSDKManager.stopPlay", "wait 3000");
        assertFalse(played());
    }

    @Test
    public void recognizerWorksAgainAfterDestroy() {
        String pcm = record();
        // destroy must leave the recogniser usable for a later transRecord.
        run("SpeechSDKManager.destroy", "SpeechSDKManager.transRecord " + pcm);
        assertUploadedUnderServerId(pcm);
    }

    /** The local AMR was renamed to carry the server's id, and the server gives it back by that id. */
    private void assertUploadedUnderServerId(String pcm) {
        File dir = new File(pcm.replace("pcm", "amr")).getParentFile();
        // The renamed file is the PCM's base name with .pcm turned into _I_I_, then the server id
        // and .amr; it must be the folder's only file.
        String base = new File(pcm).getName().replace(".pcm", "_I_I_");
        String[] names = dir.list();
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].startsWith(base) && names[0].endsWith(".amr"));
        String id = names[0].substring(base.length(), names[0].length() - 4);
        assertTrue(new File(dir, names[0]).delete());
        // The file is deleted first, so the download can only succeed from the server, which
        // proves the id is the one it stored.
        assertFalse(run("SpeechSDKManager.download " + id).contains("ERROR"));
        assertTrue(new File(dir, id + ".amr").exists());
    }

    private boolean played() {
        // Playback success is the 播放成功 message under the result log tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("result")) {
            if (item.msg.equals("播放成功")) {
                return true;
            }
        }
        return false;
    }

    private String record() {
        // 1.5 s clears the one-second minimum; returns the recording's PCM path.
        return field(run("SpeechSDKManager.startRecord", "wait 1500", "SpeechSDKManager.stopRecord"), "filePath");
    }

    private static String field(String out, String name) {
        // Takes the first quoted JSON string field with this name and undoes escaped slashes, so
        // paths can be opened as files.
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(out);
        assertTrue(out, m.find());
        return m.group(1).replace("\\/", "/");
    }
}
