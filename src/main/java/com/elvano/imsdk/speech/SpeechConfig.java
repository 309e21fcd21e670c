/*
 * Holds one process-wide optional storage root; when mLocalPath is set, FileManager puts its pcm
 * and amr folders under it instead of choosing a storage location itself.
 */
package com.elvano.imsdk.speech;

public class SpeechConfig {
    private static SpeechConfig instance;

    private SpeechConfig() {
    }

    public static synchronized SpeechConfig getInstance() {
        if (instance == null) {
            instance = new SpeechConfig();
        }
        return instance;
    }

    private String mLocalPath;

    public String getmLocalPath() {
        return mLocalPath;
    }

    public void setmLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }
}
