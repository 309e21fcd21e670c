package com.elvano.imsdk.speech.recognizer;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the outside speech recogniser (a local engine that turns a .pcm recording into
 * text). No recognition engine can be had here: it reads the 16-bit little-endian PCM file it is
 * given, reports its loudness, and then one empty, final result for a file that holds sound, so
 * the upload that follows in SpeechControl runs; a silent, empty or unreadable file is an error.
 */
public class VoiceRecognizer {
    private Context context;

    public void init(Context context, OnInitListener listener) {
        this.context = context;
        listener.onFinished(0);
    }

    public void startLocalTrans(OnRecognizeListener listener, String pcmPath) {
        if (context == null) {
            listener.onError("recognizer not initialized");
            return;
        }
        long sum = 0;
        long samples = 0;
        byte[] buf = new byte[4096];
        FileInputStream in = null;
        try {
            in = new FileInputStream(pcmPath);
            int n;
            while ((n = in.read(buf)) > 0) {
                for (int i = 0; i + 1 < n; i += 2) {
                    int sample = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                    sum += (long) sample * sample;
                    samples++;
                }
            }
        } catch (IOException e) {
            listener.onError(e.toString());
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (sum == 0) {
            listener.onError("no speech");
            return;
        }
        listener.onVolumeChanged((int) (10 * Math.log10((double) sum / samples)));
        listener.onResult("", true, null);
    }

    public void onDestroy() {
        context = null;
    }
}
