/*
 * Holds title-bar data read from JSON under the keys "left_button" and "right_button", plus a page
 * URL kept outside that mapping; equality is decided by the URL alone.
 */
package org.cocos2dx.lua.webURL;

import com.alibaba.fastjson.annotation.JSONField;

public class WebTitle {

    private String title;
    @JSONField(name = "left_button")
    private LeftButton leftButton = new LeftButton();
    @JSONField(name = "right_button")
    private RightButton rightButton;

    /**
     * Marked transient, so it is left out of serialized output; it is set only through the
     * constructor or setUrl.
     */
    private transient String url;

    public WebTitle() {
    }

    public WebTitle(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LeftButton getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(LeftButton leftButton) {
        this.leftButton = leftButton;
    }

    public RightButton getRightButton() {
        return rightButton;
    }

    public void setRightButton(RightButton rightButton) {
        this.rightButton = rightButton;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WebTitle) {
            WebTitle object = (WebTitle) o;
            // Two titles with equal URLs, or with both URLs null, are equal whatever their title
            // or buttons hold.
            return url != null ? url.equals(object.url) : object.url == null;
        } else {
            return super.equals(o);
        }
    }

}
