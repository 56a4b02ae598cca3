/*
 * Detects a shake from accelerometer readings and notifies an OnShakeListener. The constructor
 * registers at game rate right away. onSensorChanged keeps at most one sample per 70 ms and
 * computes how much the acceleration vector changed since the last kept sample, divided by the
 * elapsed time. It fires the listener when that value reaches SHAKE_THRESHOLD. unregister stops
 * the readings.
 */
package com.app.meiyuan.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 检测手机摇晃的工具类
 */
public class ShakeDetector implements SensorEventListener {
	
	/**
	 * Compared against the change magnitude divided by elapsed milliseconds, times 10000.
	 */
	private static final int SHAKE_THRESHOLD = 3500;  
	private static final int UPDATE_INTERVAL = 70;  
	
	private SensorManager sensorManager;  
	private Sensor sensor;  
	private long lastUpdateTime;  
	private float lastX;  
	private float lastY;  
	private float lastZ;  
	
	private Context context;  
	private OnShakeListener listener;  

	public ShakeDetector(Context context) {
		this.context = context;  
		register();
	}

	public void register() {
    	sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    	if(sensorManager != null) { 
    		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);  
        }  
    	if(sensor != null) { 
    		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME); 
    	}
	}

	public void unregister() {
		sensorManager.unregisterListener(this, sensor);
	}
	
	public void setOnShakeListener(OnShakeListener onShake) {
        listener = onShake;  
    }
	
	public interface OnShakeListener {
		public void onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override  
    public void onSensorChanged(SensorEvent e) {  
        long currentUpDatetime = System.currentTimeMillis();  
        long timeInterval = currentUpDatetime - lastUpdateTime;  
        // The first event always passes, since lastUpdateTime starts at 0. Its interval is then
        // huge, so the computed speed is tiny and it never counts as a shake.
        if (timeInterval < UPDATE_INTERVAL) return;  
          
        lastUpdateTime = currentUpDatetime;  
        float x = e.values[0];  
        float y = e.values[1];  
        float z = e.values[2];  
          
        float deltaX = x - lastX;  
        float deltaY = y - lastY;  
        float deltaZ = z - lastZ;  
          
        lastX = x;  
        lastY = y;  
        lastZ = z;  
          
        // Example: deltas (3, 4, 0) over 100 ms give 5 / 100 * 10000 = 500, well below 3500. A
        // change of magnitude 24.5 over 70 ms gives exactly 3500 and fires.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;  
        if (speed >= SHAKE_THRESHOLD) {  
            listener.onShake();  
        }  
    }
	
}
