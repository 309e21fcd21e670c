package org.cocos2dx.lua.webURL.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Callers may be on any thread (the demo login answers on the HTTP thread), so the
 * toast is posted to the main thread.
 */
public final class ToastUtils {

    public static void show(final Context context, final String text){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
