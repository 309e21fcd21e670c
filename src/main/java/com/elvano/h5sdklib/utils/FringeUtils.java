/*
 * Detects whether the screen has a notch by probing vendor system APIs through reflection, and
 * reports notch and status bar sizes in pixels. hasNotchInScreen runs the Huawei, Oppo, Vivo and
 * Xiaomi checks in that order, stops at the first that answers true, and stores that vendor's name
 * in the shared static phoneFactory. The size helpers do not depend on that call: the Huawei one
 * asks the system for the size, the Oppo and Vivo ones scale fixed ratios by the current display
 * size, and getStatusBarHeight reads the platform dimension.
 */
package com.elvano.h5sdklib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * H5SDK:判断是否刘海屏，并返回刘海的size数值
 */
public class FringeUtils {
    private static final String TAG="FringeUtils";
    private static  final String HUAWEI = "huawei";
    private static  final String XIAOMI = "xiaomi";
    private static  final String OPPO = "oppo";
    /**
     * Flag passed to FtFeature.isFeatureSupport in the Vivo probe.
     */
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹槽
    private static  final String VIVO = "vivo";
    /**
     * Written only by hasNotchInScreen when a probe succeeds and never cleared, so a later call
     * that finds no notch keeps the earlier vendor name.
     */
    private static String phoneFactory;//获取手机制造商

    //oppo,vivo手机没有方法直接返回三角形的高和宽，所以这里对oppo.vivo.返回宽和高比较固定，采用比例来返回
    private static float vivoX=0.09259259f;//三角形所占的宽度占比,除以手机分辨率的宽度
    private static float vivoY=0.011842106f;//三角形所占的高度占比,除以手机分辨率的高度
    private static float oppoX=0.3f;//三角形所占的宽度占比,除以手机分辨率的宽度
    private static float oppoY=0.03508772f;//三角形所占的高度占比,除以手机分辨率的高度


    /**
     * 判断手机是否是刘海屏
     * @param context
     * @return
     */
    public static boolean hasNotchInScreen(Activity context){
        boolean ret = false;
        //先判断是否是横屏，因为刷新界面或者下载动画横屏时，没有显示到刘海的顶部
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            ret = false;
        }else {
            //android系统的手机以厂商来判断
            //华为
            try {
                H5SDKLog.d("FringeUtilshasNotchInScreen,进入华为判断");
                // The Huawei class exists only on devices that ship it; elsewhere loadClass
                // throws, the catch leaves ret false, and the Oppo check runs next.
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // hasNotchInScreen is invoked as a static method, so the Class object passed as
                // receiver is ignored.
                ret = (boolean) get.invoke(HwNotchSizeUtil);
                H5SDKLog.d(TAG+"华为的判断结束："+ret);
            } catch (Exception e) {
                H5SDKLog.d("FringeUtils华为：hasNotchInScreen Exception");
            }
            if(ret ) {
                phoneFactory = HUAWEI;
            }else {
                //OPPO
                try {
                    H5SDKLog.d("FringeUtilshasNotchInScreen,进入了oppo的判断");
                    // hasSystemFeature returns false when the feature name is not declared, so
                    // non-Oppo devices fall through to the Vivo check.
                    ret =  context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    H5SDKLog.d("FringeUtilshasNotchInScreen,oppo的判断结束："+ret);
                } catch (Exception e) {
                    H5SDKLog.d("FringeUtilshasNotchInScreen oppo hasNotchInScreen Exception");
                }
                if(ret){
                    phoneFactory = OPPO;
                }else{
                    //VIVO
                    try {
                        H5SDKLog.d("FringeUtilshasNotchInScreen,进入了Vivo的判断");
                        ClassLoader cl = context.getClassLoader();
                        Class FtFeature = cl.loadClass("android.util.FtFeature");
                        Method get = FtFeature.getMethod("isFeatureSupport",int.class);
                        ret = (boolean) get.invoke(FtFeature,NOTCH_IN_SCREEN_VIVO);
                        H5SDKLog.d("FringeUtilshasNotchInScreen,vivo判断结束："+ret);
                    } catch (Exception e) {
                        H5SDKLog.d("FringeUtilshasNotchInScreen,vivo hasNotchInScreen Exception");
                    }
                    if(ret){
                        phoneFactory = VIVO;
                    }else{//XIAOMI
                        try {
                            H5SDKLog.d("FringeUtilshasNotchInScreen,进入了小米的判断");
                            ClassLoader cl = context.getClassLoader();
                            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                            Method get = SystemProperties.getMethod("getInt",String.class,int.class);
                            // Reads the system property with a default of 0, so a missing property
                            // counts as no notch; only the exact value 1 means a notch.
                            int ret_ = (int) get.invoke(SystemProperties,"ro.miui.notch",0);
                            if(ret_ == 1){
                                ret = true;
                            }else {
                                ret = false;
                            }
                            H5SDKLog.d("FringeUtilshasNotchInScreen,小米判断结束："+ret);

                        } catch (Exception e) {
                            Log.e("Tools", "hasNotchInXiaomi Exception");
                        }

                        if(ret){
                            phoneFactory = XIAOMI;
                        }
                    }

                }

            }
        }
        return ret;
    }


    public static int getStatusBarHeight(Context context){
        int result = 0;
        try{
            // getIdentifier returns 0 when the dimension is not found, so the result stays 0, as
            // it does on any exception.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static int[] getHuaWeiNotchSize(Context context){
        // Stays {0, 0} if the class or method is missing or the call throws; the return inside
        // finally makes the method return ret whatever was thrown.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }
    public static int[] getViVoNotchSize(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth=wm.getDefaultDisplay().getWidth();
        int screenHeight=wm.getDefaultDisplay().getHeight();
        // In portrait the width ratio scales the screen width; in landscape the ratios swap, so
        // the first entry is always the notch extent along the current screen width.
        if(screenHeight>screenWidth){
            return new int[]{(int)(screenWidth*vivoX),(int)(screenHeight*vivoY)};
        }else{
            return new int[]{(int)(screenWidth*vivoY),(int)(screenHeight*vivoX)};
        }
    }
    /**
     * Example: a 1080x2280 portrait display gives {(int)(1080*0.3), (int)(2280*0.03508772)} =
     * {324, 80}; the same display in landscape gives {80, 324}.
     */
    public static int[] getOppoNotchSize(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth=wm.getDefaultDisplay().getWidth();
        int screenHeight=wm.getDefaultDisplay().getHeight();
        if(screenHeight>screenWidth){
            return new int[]{(int)(screenWidth*oppoX),(int)(screenHeight*oppoY)};
        }else{
            return new int[]{(int)(screenWidth*oppoY),(int)(screenHeight*oppoX)};
        }
    }
}
