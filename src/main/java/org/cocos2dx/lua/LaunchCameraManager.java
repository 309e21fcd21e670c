/*
 * Lets Lua pick an image from the gallery, shrink it to fit a 960 by 640 box and get back the path
 * of a PNG copy. createActivityShow records the target folder, sets launchFlag and starts the
 * picker. The host activity must pass its onActivityResult to the singleton, which decodes the
 * picked image, saves it through saveMyBitmap and posts the path to the Lua handler on the GL
 * thread. setActivity and lua_setCallBack have to be called before a pick starts.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LaunchCameraManager {
	private static LaunchCameraManager _launchCameraManager;
	/**
	 * Set by createActivityShow and cleared by the next onActivityResult whatever its request
	 * code, so only one result is handled per pick.
	 */
	private static boolean launchFlag=false;
	private static Cocos2dxActivity _activity;
    /**
     * Number in the name of the last saved file; the singleton starts it at 1.
     */
    private int launchIndex = 0;
    private static String _savePath;
    private static int lua_CallBack = 0;

	public static  LaunchCameraManager getLaunchCameraManager(){
		if(_launchCameraManager == null){
			_launchCameraManager = new LaunchCameraManager();
            _launchCameraManager.launchIndex = 1;
		}
		return _launchCameraManager;
	}

    public static void lua_setCallBack(int luaCallbackFun){
        lua_CallBack = luaCallbackFun;
    }


    public void setActivity(Cocos2dxActivity activity){
		_activity = activity;
    }

	// 打开相册选择图片，savePath 为图片存储路径
    public static void createActivityShow(String savePath){
    	// Used as a raw prefix with no separator added, so a folder path must end with a slash.
    	_savePath = savePath;
    	launchFlag = true;
		Intent intent = new Intent();    
		intent.setType("image/*");    
		intent.setAction(Intent.ACTION_GET_CONTENT);  
		_activity.startActivityForResult(intent,2);  
    	
    }
    
    

    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	
    	Log.e("cocos ","requestCode = "+requestCode+"   resultCode = "+resultCode);

        if ( launchFlag) {
        launchFlag = false;
        // A cancelled pick comes back without data.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        Uri uri = data.getData();
        
        
        String url = uri.toString();
        Log.e("cocos ","url = "+url);
		int width = _activity.getGLSurfaceView().getWidth();
		int height = _activity.getGLSurfaceView().getHeight();
		// Fits the surface into 960x640 with integer math: 1920x1080 gives 540 <= 640, so 960x540;
		// 1080x1920 gives 1706 > 640, so 360x640.
		if(height*960/width > 640){
			width = width*640 / height;
			height = 640;
		}else{
			height = height*960/width;
			width = 960;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig =Bitmap.Config.ARGB_4444;  
		// The gallery answers with a content URI, read through the ContentResolver. The first pass
		// reads only the size, so the image is decoded already shrunk toward width x height.
		options.inJustDecodeBounds = true;
		Bitmap bitmap;
		try {
			InputStream in = _activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Takes the smaller of the two shrink ratios, which the decoder rounds down to a power
			// of two: a 4000x3000 photo for 960x540 gives min(4, 5) = 4 and is decoded at
			// 1000x750; 0 or 1 decodes at full size.
			options.inSampleSize = Math.min(options.outWidth / width, options.outHeight / height);
			options.inJustDecodeBounds = false;
			in = _activity.getContentResolver().openInputStream(uri);
			// The final scale stretches to exactly width x height, so the picked image's aspect
			// ratio is not kept.
			bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in, null, options), width, height, true);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		final String savedPath = saveMyBitmap("launch_img", bitmap);
		_activity.runOnGLThread(new Runnable() {
				@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_CallBack,savedPath);
			}
		});
        }
    }
	

	
	    /**
	     * Deletes the file of the current index and writes the next one; with index 1 it removes
	     * launch_img1.png and returns the path of launch_img2.png, so each save replaces the one
	     * before.
	     */
	    private String saveMyBitmap(String bitName, Bitmap mBitmap) {
    	File oldF = new File(_savePath + bitName + launchIndex + ".png");
    	if(oldF.isFile() && oldF.exists()) oldF.delete();
    	launchIndex ++;
    	String newPath = _savePath + bitName + launchIndex + ".png"; 
    	File f = new File(newPath);  
        try {  
        	f.createNewFile();
        } catch (IOException e) {  
        	
        }
    	FileOutputStream fOut = null;  
        try {  
        	fOut = new FileOutputStream(f,false);  
        } catch (FileNotFoundException e) {
			e.printStackTrace();
			// The save folder is missing or not writable: nothing is saved, Lua gets no path.
			return null;
        }  
        // PNG is lossless, so the quality value 20 is ignored.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 20, fOut);  
        try {  
        	fOut.flush();  
        } catch (IOException e) {  
        	e.printStackTrace();
        }  
        try {  
        	fOut.close();  
        } catch (IOException e) {  
        	e.printStackTrace();
        }  
        return newPath;
    }

}
