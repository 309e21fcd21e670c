/*
 * Holds the left-button settings of a web page's title bar, filled from JSON through the annotated
 * key names. style picks one of the STYLE_ constants; the web client reads it, decides which
 * buttons appear and writes that result back into the two transient flags, which stay out of
 * serialization. The close-confirmation title and message travel with the button for whoever
 * handles a close click.
 */
package org.cocos2dx.lua.webURL;

import com.alibaba.fastjson.annotation.JSONField;

/** 对应左侧按钮的数据 */
public class LeftButton {
    /** 默认样式：始终显示关闭按钮，可后退时同时显示返回按钮 */
    public static final int STYLE_CUSTOM = -1;
    /** 不显示按钮 */
    public static final int STYLE_NONE = 0;
    /** 只显示返回按钮 */
    public static final int STYLE_ONLY_BACK = 1;
    /** 只显示关闭按钮 */
    public static final int STYLE_ONLY_CLOSE = 2;
    /** 同时显示返回和关闭按钮 */
    public static final int STYLE_ALL = 3;

    /** 按钮类型 */
    private Integer style;
    /** 是否需要二次确认（1:需要） */
    @JSONField(name = "close_confirm") private int closeConfirm = 0;
    /** 二次确认弹框的标题 */
    @JSONField(name = "close_title") private String closeTitle;
    /** 二次确认弹框的明细 */
    @JSONField(name = "close_message") private String closeMessage;
    /**
     * Read from the JSON key inherit; kept as Integer so a missing key stays null.
     */
    @JSONField(name = "inherit") private Integer extend;
    /** 是否显示关闭按钮 */
    private transient boolean showClose;
    /** 是否显示返回按钮 */
    private transient boolean showBack;

    /**
     * Returns null when the JSON had no style; the web client fills it in before unboxing it to
     * int.
     */
    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public int getCloseConfirm() {
        return closeConfirm;
    }

    public void setCloseConfirm(int closeConfirm) {
        this.closeConfirm = closeConfirm;
    }

    public String getCloseTitle() {
        return closeTitle;
    }

    public void setCloseTitle(String closeTitle) {
        this.closeTitle = closeTitle;
    }

    public String getCloseMessage() {
        return closeMessage;
    }

    public void setCloseMessage(String closeMessage) {
        this.closeMessage = closeMessage;
    }

    /**
     * Marked serialize = false so the mapper does not write it out as a property; true only for
     * the exact value 1, so the default 0 or any other value means no confirmation.
     */
    @JSONField(serialize = false)
    public boolean needConfirm() {
        return closeConfirm == 1;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public Integer getExtend() {
        return extend;
    }

    public void setExtend(Integer extend) {
        this.extend = extend;
    }
}
