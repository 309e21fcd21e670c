package com.mellerel.demo.platform.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal loading indicator with a message. dissmiss may be called from any thread.
 */
public class LoadingUtil {

	private static ProgressDialog sDialog;

	public static void show(Context context, String message){
		dissmiss();
		sDialog = ProgressDialog.show(context, null, message, true, false);
	}

	public static void dissmiss(){
		if(sDialog != null){
			sDialog.dismiss();
			sDialog = null;
		}
	}
}
