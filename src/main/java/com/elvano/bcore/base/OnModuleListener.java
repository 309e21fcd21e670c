package com.elvano.bcore.base;

/**
 * 模块结果回调：result 为 {"code":..., "msg":...[, "data":...]} 的 JSON 字符串
 */
public interface OnModuleListener
{
    void onModule(String moduleName, String funcName, String result);
}
