package com.elvano.bcore.utils;

/**
 * 字符串工具
 */
public class StringUtil
{
    /**
     * null 转为 ""，其他对象取 String.valueOf
     */
    public static String toString(Object object)
    {
        return object == null ? "" : String.valueOf(object);
    }
}
