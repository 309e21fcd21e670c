package com.sy.framework;

import java.util.Map;

/**
 * 平台的结果: 初始化 1/2, 登录 3/4 (3 带 userId 和 token), 切换账号 5/6, 支付 7/8, 退出 9/10
 */
public interface SYSDKListener
{
    void onCallBack(int state, Map<String, String> result);
}
