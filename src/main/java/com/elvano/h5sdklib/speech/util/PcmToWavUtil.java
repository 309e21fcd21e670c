/*
 * Copies a raw PCM file into a new file: first a 44-byte WAV header built from the PCM file's
 * length, then the PCM bytes unchanged in 4 KB chunks. Errors are logged, not thrown, so a failed
 * conversion can leave a partial WAV file or none.
 */
package com.elvano.h5sdklib.speech.util;

import com.elvano.h5sdklib.utils.H5SDKLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把录音的 PCM（单声道，8000 Hz，16 位，与 SpeechControl 录音参数一致）加上 44 字节的 WAV 头
 */
public class PcmToWavUtil {
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    public void pcmToWav(String pcmPath, String wavPath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(pcmPath);
            out = new FileOutputStream(wavPath);
            // The length is taken before copying. Example: 16000 bytes, one second at 8000 Hz
            // 16-bit mono, gives a RIFF size of 16036.
            long dataLength = in.getChannel().size();
            out.write(header(dataLength));
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            H5SDKLog.d("PcmToWavUtil:pcmToWav|转换失败：" + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] header(long dataLength) {
        // 8000 * 1 * 16 / 8 = 16000 bytes per second.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        byte[] header = new byte[44];
        putText(header, 0, "RIFF");
        putInt(header, 4, dataLength + 36);
        putText(header, 8, "WAVE");
        putText(header, 12, "fmt ");
        putInt(header, 16, 16); // fmt 块长度
        header[20] = 1; // PCM
        header[22] = CHANNELS;
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        // 1 * 16 / 8 = 2.
        header[32] = CHANNELS * BITS / 8; // 每帧字节数
        header[34] = BITS;
        putText(header, 36, "data");
        putInt(header, 40, dataLength);
        return header;
    }

    private static void putText(byte[] header, int at, String text) {
        for (int i = 0; i < 4; i++) {
            header[at + i] = (byte) text.charAt(i);
        }
    }

    /** 小端 32 位 */
    private static void putInt(byte[] header, int at, long value) {
        for (int i = 0; i < 4; i++) {
            // Byte i takes bits 8i to 8i+7; example: 16000 (0x3E80) writes 0x80, 0x3E, 0, 0.
            header[at + i] = (byte) (value >> (8 * i));
        }
    }
}
