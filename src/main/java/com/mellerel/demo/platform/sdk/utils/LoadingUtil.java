package com.mellerel.demo.platform.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal loading indicator with a message. dismiss may be called from any thread.
 */
public class LoadingUtil {

	private static ProgressDialog sDialog;

	public static void show(Context context, String message){
		dismiss();
		sDialog = ProgressDialog.show(context, null, message, true, false);
	}

	public static void dismiss(){
		if(sDialog != null){
			sDialog.dismiss();
			sDialog = null;
		}
	}
}
