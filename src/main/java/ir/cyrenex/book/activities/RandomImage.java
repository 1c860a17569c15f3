/*
 * Waits on the random screen for a shake. The accelerometer is listened to only while the screen
 * is in front, and each reading's overall strength is compared with a threshold in g. The first
 * strong reading stops listening and starts ContentViewer with the "shake" extra.
 */
package ir.cyrenex.book.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import ir.cyrenex.book.R;

/**
 * Asks for a shake, and on a shake of the device opens ContentViewer in shake mode, which shows the
 * entries of a random title.
 */
public class RandomImage extends BaseActivity implements SensorEventListener {

    // An acceleration above this many g counts as a shake.
    private static final double SHAKE_GRAVITY = 2.5;
    /**
     * Set in onCreate; onResume and onPause both depend on it already being there.
     */
    private SensorManager sensorManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.random_image, null, false);
        mDrawerLayout.addView(contentView, 0);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keep the sensor off while another screen
        // is in front.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The vector length over standard gravity gives g: lying still reads about 1 g, while (30,
        // 20, 9.8) gives sqrt(1396.04) ≈ 37.4, about 3.8 g, which passes.
        if (Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH > SHAKE_GRAVITY) {
            // One shake opens one screen; listening starts again when this screen comes back.
            sensorManager.unregisterListener(this);
            Intent intent = new Intent(this, ContentViewer.class);
            intent.putExtra("shake", "shake");
            startActivity(intent);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
