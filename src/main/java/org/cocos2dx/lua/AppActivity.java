/*
 * Cocos2d-x Lua activity that gives itself to each SDK manager in onCreate, forwards its lifecycle
 * callbacks to MelleRel, and relays sensor readings to FtToolsManager. Start-side callbacks call
 * super first, and teardown callbacks call MelleRel first. The battery receiver lives from
 * onCreate to onDestroy.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.mellerel.openapi.MelleRel;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity. It hands itself to every manager the Lua side calls, registers the
 * battery receiver, and passes activity results on to the managers that started them.
 */
public class AppActivity extends Cocos2dxActivity implements SensorEventListener {
    private BatteryBroadCastReceiver mBatteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Managers that have an init step get the activity before that step, in this order.
        SuperPlayManager.getManager().setActivity(this);
        SuperPlayManager.getManager().init();
        SpeechSDKManager.getSpeechSDKManager().setActivity(this);
        MelleRelManager.getMelleRelManager().setActivity(this);
        MelleRelManager.initSDKForOnCreate();
        SuperADManager.init(this);
        FtToolsManager.setActivity(this);
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without an accelerometer, and that null is
        // passed on unchanged.
        FtToolsManager.initSensor(sensorManager, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        LaunchCameraManager.getLaunchCameraManager().setActivity(this);
        PushManager.getManager().setActivity(this);
        PushManager.init();
        ShareSDKManager.setActivity(this);

        mBatteryReceiver = new BatteryBroadCastReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once instead of waiting for the next change.
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both LaunchCameraManager and MelleRel, whatever the requestCode.
        LaunchCameraManager.getLaunchCameraManager().onActivityResult(requestCode, resultCode, data);
        MelleRel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MelleRel.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MelleRel.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown callbacks notify MelleRel before super, the reverse of onStart and onResume.
        MelleRel.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        MelleRel.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MelleRel.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MelleRel.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MelleRel.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MelleRel.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        MelleRel.onDestroy();
        // This matches the registerReceiver call in onCreate. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(mBatteryReceiver);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For an accelerometer event, values 0 to 2 are the acceleration along the x, y and z axes
        // in m/s².
        FtToolsManager.sensorChange(event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
