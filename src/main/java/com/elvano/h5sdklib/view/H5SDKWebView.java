/*
 * A WebView that watches vertical finger drags and tells a registered OnScrollChangedCallback to
 * hide or show, and logs fling distances and loaded URLs. onTouchEvent stores the raw screen Y on
 * each down and move event. On a move it compares the new Y with the stored one, calls hide for an
 * upward step of more than 5 pixels and show for a downward one. Every event is still passed on to
 * WebView, so normal page scrolling keeps working.
 */
package com.elvano.h5sdklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.elvano.h5sdklib.utils.H5SDKLog;

public class H5SDKWebView extends WebView {
    //记录上一次移动的点
    private float lastTimeY;
    /**
     * 滑动事件的回调
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public H5SDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5SDKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 记录Y方向上的偏移量
     *
     * @param x
     * @param y
     */
    @Override
    public void flingScroll(int x, int y) {
        H5SDKLog.d("H5SDKWebView:flingScroll|Y方向上的偏移量为" + y);
        super.flingScroll(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float yMove;
        //手指按下记录点坐标,手指滑动的时候记录两次之间的差值，用来通知回调
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录点坐标
                lastTimeY = event.getRawY();
                break;
            // The difference is taken between consecutive move events, not from the down point:
            // moving from y=400 to y=392 gives -8 and calls hide, while a 3-pixel step calls
            // nothing.
            case MotionEvent.ACTION_MOVE:
                //算出大致的移动方向
                yMove = event.getRawY() - lastTimeY;
                // The stored point is updated below whether or not a callback is set, so a slow
                // drag of under 5 pixels per event never adds up to trigger hide or show.
                if (mOnScrollChangedCallback != null) {
                    if (yMove < -5) {
                        //往上移动，隐藏
                        mOnScrollChangedCallback.hide();
                    } else if (yMove > 5) {
                        //往下移动，显示
                        mOnScrollChangedCallback.show();
                    }
                }

                //更新上次的点
                lastTimeY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // WebView's own result is returned, so scrolling and clicks behave as in a plain WebView
        // and this class only observes.
        return super.onTouchEvent(event);
    }

    /**
     * 设置滑动的回调
     *
     * @param onScrollChangedCallback
     */
    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        // Passing null stops notifications, because onTouchEvent checks for null before each call.
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        H5SDKLog.d("H5SDKWebView:loadUrl|加载的url为" + url);
    }

    /**
     * 滑动的回调接口
     */
    public interface OnScrollChangedCallback {
        public void hide();

        public void show();
    }

}
