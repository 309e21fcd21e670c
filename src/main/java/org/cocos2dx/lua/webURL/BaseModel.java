package org.cocos2dx.lua.webURL;

import android.content.Intent;
import android.os.Bundle;

/**
 * The model behind a WebActivity: it gets each lifecycle callback the activity forwards. The hooks
 * do nothing unless a subclass overrides them.
 */
public abstract class BaseModel {
    protected WebActivity mSdkActivity;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when the model handled the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
