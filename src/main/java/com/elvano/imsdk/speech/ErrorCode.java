/*
 * Status codes passed to the SDK callbacks. SUCCESS is 1 and every failure is negative. Failures
 * come in blocks of ten below -1000, and related codes count down by one inside a block:
 * RECORD_FAILED is -1020, RECORD_SMALL -1021 and RECORD_REPEAT -1022.
 */
package com.elvano.imsdk.speech;

public class ErrorCode {
    public static final int SUCCESS = 1;
    private static final int BASE_CODE = -1000;
    public static final int INIT_FAILED = BASE_CODE - 10;
    public static final int RECORD_FAILED = BASE_CODE - 20;
    public static final int RECORD_SMALL = RECORD_FAILED - 1;
    public static final int RECORD_REPEAT = RECORD_SMALL - 1;
    public static final int UPLOAD_FAILED = BASE_CODE - 30;
    public static final int TRANS_FAILED = UPLOAD_FAILED - 1;
    public static final int UPLOAD_AND_TRANS_FAILED = TRANS_FAILED - 1;

    public static final int DOWNLOAD_FAILED = BASE_CODE - 40;
    /**
     * SDK_FAILED (-1050) and VALUES_IN_FAILED (-1051) share one block, and FILE_NOT_FOUND follows
     * at -1052.
     */
    public static final int SDK_FAILED = BASE_CODE - 50;
    public static final int VALUES_IN_FAILED = BASE_CODE - 51;
    public static final int FILE_NOT_FOUND = VALUES_IN_FAILED - 1;
    public static final int PLAY_FAILED = BASE_CODE - 60;
    public static final int PLAY_INTERRUPT = PLAY_FAILED - 1;

}
