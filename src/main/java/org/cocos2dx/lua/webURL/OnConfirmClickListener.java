/*
 * Single-method callback that PayExitDialog runs when its confirming button is pressed.
 */
package org.cocos2dx.lua.webURL;

/**
 * 确认按钮的点击回调
 */
public interface OnConfirmClickListener {
    void onClick();
}
