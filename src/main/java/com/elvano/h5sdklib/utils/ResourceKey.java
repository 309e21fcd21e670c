/*
 * Holds resource type and entry names and resolves them to integer ids at run time with
 * Resources.getIdentifier against the activity's own package, so code can find layouts and views
 * by name rather than through a compiled R class. The nested layout and id classes hold the names
 * that are passed to the two lookup methods below.
 */
package com.elvano.h5sdklib.utils;

import android.app.Activity;

public class ResourceKey {
    //R.Id
    public static final String ID = "id";

    //R.layout
    public static final String LAYOUT = "layout";

    // R.layout key
    public static class layout {
        public static final String H5SDK_WEBVIEW_ACTIVITY = "h5sdk_webview_activity";
        public static final String H5SDK_PLAYER_ACTIVITY = "h5sdk_player_activity";
    }

    // R.id key
    public static class id {
        public static final String H5SDK_WEBAC_WV = "h5sdk_webAc_wv";
        public static final String H5SDK_WEBAC_BACKBT = "h5sdk_webAc_backBt";
        public static final String H5SDK_WEBAC_REFRESHBT = "h5sdk_webAc_refreshBt";
        public static final String H5SDK_WEBAC_CLOSEBT = "h5sdk_webAc_closeBt";
        public static final String H5SDK_WEBAC_FORWARDBT = "h5sdk_webAc_forwardBt";
        public static final String H5SDK_WEBAC_LLAY_CONTROL = "h5sdk_webAc_lLay_control";
        public static final String H5SDK_WEBAC_NOTCH = "h5sdk_webAc_Notch";
        public static final String WEBVIEW_PROGRESS_BAR = "webview_progress_bar";
        public static final String BACK_TO_GAME = "image_back_to_game";
        public static final String JC_VIDEO = "jc_video";
    }

    public static int getLayoutIdentifier(Activity activity, String resourceName) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package, so
        // callers must check for 0 before inflating or calling findViewById.
        return activity.getResources().getIdentifier(resourceName, LAYOUT, activity.getPackageName());
    }

    public static int getIdIdentifier(Activity activity, String resourceName) {
        // Same lookup as getLayoutIdentifier, but for view ids; a name missing from the package
        // gives 0.
        return activity.getResources().getIdentifier(resourceName, ID, activity.getPackageName());
    }
}
