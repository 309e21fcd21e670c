/*
 * Bean for one right-side button, filled by fastjson through its setters. The local_function key
 * maps to localFunction through the annotation, and the other keys match the field names.
 */
package org.cocos2dx.lua.webURL;

import com.alibaba.fastjson.annotation.JSONField;

/** 对应右侧按钮的数据 */
public class RightButton {
    /** 按钮类型：0 无，1/3 更多图标，2 文字，4 充值图标，5 分享图标 */
    private Integer style;
    /** 样式2显示的文字 */
    private String text;
    /** 样式3加载的图片地址 */
    private String image;
    /** 点击后加载的地址 */
    private String action;
    /** 是否为本地功能（本地功能不加载地址） */
    @JSONField(name = "local_function") private boolean localFunction;

    /**
     * style is an Integer, so it is null when the JSON has no style key, and callers must check
     * before unboxing.
     */
    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * This is false when the JSON has no local_function key.
     */
    public boolean isLocalFunction() {
        return localFunction;
    }

    public void setLocalFunction(boolean localFunction) {
        this.localFunction = localFunction;
    }
}
