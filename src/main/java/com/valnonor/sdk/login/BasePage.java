/*
 * Base for SDK pages that inflate a layout by name and handle their own view clicks.
 */
package com.valnonor.sdk.login;

import android.view.LayoutInflater;
import android.view.View;

/**
 * SDK 页面的基类: 按名字填充布局, 自己处理点击
 */
public abstract class BasePage implements View.OnClickListener {
    LayoutInflater inflater;
    View view;
    View rootView;
}
