/*
 * One log entry: the factory fixes type, level and module, time is the construction moment rather
 * than the save time, and description and detail are optional.
 */
package com.elvano.sdk.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条收集的日志：类型、级别、模块、描述、详情和时间
 */
public class LogInfo {
    private final String type;
    private final String level;
    private final String module;
    private final long time = System.currentTimeMillis();
    private String description;
    private String detail;

    private LogInfo(String type, String level, String module) {
        this.type = type;
        this.level = level;
        this.module = module;
    }

    public static LogInfo externalNormal(String module) {
        return new LogInfo("external", "normal", module);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    String toJson() throws JSONException {
        // org.json removes a key whose put value is null, so an unset description or detail is
        // left out of the line.
        return new JSONObject().put("type", type).put("level", level).put("module", module)
                .put("description", description).put("detail", detail).put("time", time).toString();
    }
}
