package org.cocos2dx.lib;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The console's audio hardware, as Android's part. AudioRecord gets a microphone ({@link
 * Microphone}, registered in robolectric.properties in place of Robolectric's shadow) that hears a
 * steady 440 Hz tone at the recorder's rate, paced by the device clock from the recording's start
 * (so "wait" makes a recording long). Robolectric's MediaPlayer plays only sources it has been told about:
 * each time the app makes a player, every file under the app's files dir and external storage is
 * described to it, an AMR file with its real length from its frames, a WAV file with its length
 * from its header, any other file as one that fails to prepare, as on a device.
 */
public class AudioDevice {
    /** Bytes of an AMR-NB frame (header byte included) by frame type; 0 for the unused types. */
    private static final int[] FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 7, 6, 6, 0, 0, 0, 1};
    /** Per recorder: when it started recording, how many bytes it has heard, its last read's size. */
    private static final Map<AudioRecord, long[]> HEARD = new WeakHashMap<AudioRecord, long[]>();

    public static void install(final Context context) {
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                describe(context.getFilesDir());
                describe(Environment.getExternalStorageDirectory());
            }
        });
    }

    /**
     * Gives 16-bit samples once the device clock has reached them; while the clock stands still
     * it answers ERROR_INVALID_OPERATION after 20 ms, so the app's read loop can see a stop.
     */
    private static int hear(AudioRecord record, byte[] data, int offset, int size) {
        long[] heard;
        synchronized (HEARD) {
            heard = HEARD.get(record);
        }
        heard[2] = size;
        for (int tries = 0; due(record, heard) < heard[1] + size; tries++) {
            if (tries == 20) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        }
        int rate = record.getSampleRate() * record.getChannelCount();
        for (int i = 0; i + 1 < size; i += 2) {
            short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * ((heard[1] + i) / 2) / rate));
            data[offset + i] = (byte) value;
            data[offset + i + 1] = (byte) (value >> 8);
        }
        heard[1] += size;
        return size;
    }

    /** The bytes the microphone has made for the recorder up to the device clock. */
    private static long due(AudioRecord record, long[] heard) {
        return (SystemClock.uptimeMillis() - heard[0]) * record.getSampleRate() * record.getChannelCount() * 2 / 1000;
    }

    /** Whether a recording has not been read yet, or has a whole read waiting for the app. */
    static boolean unread() {
        synchronized (HEARD) {
            for (Map.Entry<AudioRecord, long[]> entry : HEARD.entrySet()) {
                long[] heard = entry.getValue();
                if (entry.getKey().getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                        && due(entry.getKey(), heard) - heard[1] >= heard[2]) {
                    return true;
                }
            }
        }
        return false;
    }

    /** AudioRecord's native side: a start starts the microphone's clock for that recorder. */
    @Implements(AudioRecord.class)
    public static class Microphone {
        @RealObject
        private AudioRecord record;

        /** A quarter second of 16-bit samples, as Robolectric's own shadow answers. */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return 2 * (sampleRate / 4);
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            synchronized (HEARD) {
                HEARD.put(record, new long[]{SystemClock.uptimeMillis(), 0, 0});
            }
            return AudioRecord.SUCCESS;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
            return hear(record, data, offset, size);
        }
    }

    private static void describe(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                describe(file);
                continue;
            }
            DataSource source = DataSource.toDataSource(file.getAbsolutePath());
            int millis = amrMillis(file);
            if (millis < 0) {
                millis = wavMillis(file);
            }
            if (millis >= 0) {
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
            } else {
                ShadowMediaPlayer.addException(source, new IOException("Prepare failed.: status=0x1"));
            }
        }
    }

    /** The length in ms of an AMR-NB file, 20 ms a frame; -1 when the file is not one. */
    private static int amrMillis(File file) {
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return -1;
        }
        if (data.length < 6 || !new String(data, 0, 6).equals("#!AMR\n")) {
            return -1;
        }
        int at = 6;
        int frames = 0;
        while (at < data.length) {
            int size = FRAME_BYTES[(data[at] >> 3) & 0x0f];
            if (size == 0) {
                return -1;
            }
            at += size;
            frames++;
        }
        return at == data.length ? frames * 20 : -1;
    }

    /** The length in ms of a PCM WAV file from its header (data bytes / byte rate); -1 when not one. */
    private static int wavMillis(File file) {
        byte[] header = new byte[44];
        try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
            in.readFully(header);
        } catch (IOException e) {
            return -1;
        }
        if (!new String(header, 0, 4).equals("RIFF") || !new String(header, 8, 4).equals("WAVE")) {
            return -1;
        }
        java.nio.ByteBuffer fields = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int byteRate = fields.getInt(28);
        return byteRate <= 0 ? -1 : (int) (fields.getInt(40) * 1000L / byteRate);
    }
}
