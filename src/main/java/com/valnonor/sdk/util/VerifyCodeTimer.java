/*
 * Countdown for a get-verification-code button: on each tick it keeps the button disabled and
 * shows the whole seconds left; when it finishes it re-enables the button and restores the label.
 */
package com.valnonor.sdk.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时, 倒计时中不能再点
 */
public class VerifyCodeTimer extends CountDownTimer {
    private final Button button;

    public VerifyCodeTimer(Activity activity, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59999 ms left shows as 59秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
    }
}
