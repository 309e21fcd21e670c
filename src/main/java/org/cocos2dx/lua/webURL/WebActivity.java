/*
 * Hosts a pluggable page model inside a landscape activity, with the model class chosen at runtime
 * from the intent. onCreate applies the theme before super.onCreate, drops the title and window
 * background, makes touches on the window hide the keyboard, then builds the model by reflection
 * from the class name in the "model" extra. Each lifecycle callback, saved-state call and activity
 * result is forwarded to the model after the framework's own handling, and back presses go to the
 * model first. When the model cannot be built, every forward is skipped.
 */
package org.cocos2dx.lua.webURL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class WebActivity extends Activity {
    public static final String MODEL_NAME = "model";
    private BaseModel mBaseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only takes effect before super.onCreate sets up the window, so the theme is
        // chosen first.
        loadTheme();
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content view is set, so it runs before the
        // model is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch on the decor view once the soft keyboard is
                // closed.
                hideKeyboard(WebActivity.this);
                return true;
            }
        });

        initModelAndView();
        if (mBaseModel != null) {
            mBaseModel.onCreate(savedInstanceState);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity Activity
     */
    public static void hideKeyboard(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard without conditions; if the service is missing, nothing
            // happens.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBaseModel != null) {
            mBaseModel.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBaseModel != null) {
            mBaseModel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBaseModel != null) {
            mBaseModel.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBaseModel != null) {
            mBaseModel.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseModel != null) {
            mBaseModel.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBaseModel != null) {
            mBaseModel.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBaseModel != null) {
            mBaseModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadTheme() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra counts as true and keeps the default theme; only an explicit false
            // switches to the plain platform theme.
            boolean isDialog = intent.getBooleanExtra("theme_dialog", true);
            if (!isDialog) {
                setTheme(android.R.style.Theme);
            }
        }
        // 强制横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void initModelAndView() {
        Intent intent = getIntent();
        if (intent != null) {
            String modelName = intent.getStringExtra(MODEL_NAME);
            try {
                // The named class needs a public constructor taking (WebActivity, Intent); each
                // listed reflection failure is printed and leaves mBaseModel null.
                Class<?> clz = Class.forName(modelName);
                Constructor<?> constructor = clz.getConstructor(WebActivity.class, Intent.class);
                mBaseModel = (BaseModel) constructor.newInstance(this, intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The model returns true when it handled the press itself; otherwise, or without a model,
        // the default back action runs.
        if (mBaseModel == null || !mBaseModel.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
