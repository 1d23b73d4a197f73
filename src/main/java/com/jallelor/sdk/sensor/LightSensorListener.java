package com.jallelor.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

public class LightSensorListener implements SensorEventListener {
   private final SensorManager sensorManager;
   private final Sensor lightSensor;

   /**
    * -1 marks that no sensor event has arrived yet.
    */
   private float lightLevel = -1.0f;

   /**
    * Throws only when the sensor service itself is unavailable.
    */
   public LightSensorListener(@NonNull Context context) throws SensorUnavailableException {
      sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
      if (sensorManager == null) {
         throw new SensorUnavailableException();
      }
      lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
   }

   public void stopListening() {
      sensorManager.unregisterListener(this, lightSensor);
   }

   public void startListening() {
      sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
   }

   /**
    * Synchronized with onSensorChanged so a reader on another thread sees the latest stored value.
    */
   public synchronized float getLightLevel() {
      return lightLevel;
   }

   @Override
   public synchronized void onSensorChanged(SensorEvent event) {
      // For a light sensor the first value is ambient illuminance in lux.
      lightLevel = event.values[0];
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {

   }
}
