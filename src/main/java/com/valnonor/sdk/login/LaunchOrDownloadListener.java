package com.valnonor.sdk.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.AppUtil;
import com.valnonor.sdk.util.ProcessUtil;

import java.util.List;

/**
 * 已安装则重启目标应用，否则跳转到下载页面
 */
class LaunchOrDownloadListener implements View.OnClickListener {
    final ChargeView chargeView;

    LaunchOrDownloadListener(ChargeView chargeView) {

        this.chargeView = chargeView;
    }

    @Override
    public void onClick(View view) {

        // When the target package is installed, it is opened with extra actionId 6 in a cleared
        // task, so it starts fresh even when running (the process list below holds only this
        // app's own processes, so no kill reaches it). Otherwise its download page opens for
        // downloadId.
        if (ProcessUtil.isAppInstalled(chargeView.context, AppUtil.getTargetPackage())) {
            //杀死该应用进程
            ActivityManager am = (ActivityManager) chargeView.context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();

            for(int i=0;i<info.size();i++) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = info.get(i);
                if(appProcessInfo.processName.equals(AppUtil.getTargetPackage())) {
                    android.os.Process.killProcess(appProcessInfo.pid);
                }
            }
            //启动app应用
            Intent appIntent = chargeView.context.getPackageManager().getLaunchIntentForPackage(AppUtil.getTargetPackage());
            Bundle bundle = new Bundle();
            bundle.putInt("actionId", 6);
            appIntent.putExtras(bundle);
            // Intents from getLaunchIntentForPackage already carry FLAG_ACTIVITY_NEW_TASK, which a
            // start from the application context and FLAG_ACTIVITY_CLEAR_TASK require.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            chargeView.context.startActivity(appIntent);

        } else {

            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(AppUtil.getDownloadUrl() + ValnonorSDKAppService.downloadId));

            // Needed because chargeView.context is the application context, which can only start
            // activities in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            chargeView.context.startActivity(intent);
        }
    }
}
