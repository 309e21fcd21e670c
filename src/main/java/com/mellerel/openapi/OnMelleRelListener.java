package com.mellerel.openapi;

/**
 * 框架结果回调：result 为 {"code":..., "msg":..., "data":...} 的 JSON 字符串
 */
public interface OnMelleRelListener {
    void onMelleRel(String moduleName, String funcName, String result);
}
