package com.elvano.su.platform.utils;

/**
 * 工具类 Version 记录
 */
public class UtilsVersion {

    // 当前Version 为：1.0.3
    public static final String VERSION = "1.0.3";

}
