package com.elvano.bcore.module.social;

/**
 * 资源文件
 * 
 */
public final class R
{
    public static final class string
    {
        // 应用名称
        public static final int app_name = 0x7f0a0000;
    };
}
