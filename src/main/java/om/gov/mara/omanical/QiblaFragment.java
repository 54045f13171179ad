package om.gov.mara.omanical;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Qibla page: the great-circle bearing from the saved place to the Kaaba, in degrees
 * from north, and a needle turned to it. Where a rotation-vector sensor exists the needle also
 * turns against the device's heading.
 */
public class QiblaFragment extends Fragment implements SensorEventListener {
    /**
     * Degrees, north and east positive.
     */
    static final double KAABA_LAT = 21.4225, KAABA_LON = 39.8262;
    Context context;
    TextView txtBearing;
    ImageView needle;
    SensorManager sensorManager;
    Sensor rotationSensor;
    /**
     * Stays 0 until the first onResume computes it.
     */
    double bearing = 0;

    public static QiblaFragment newInstance() {
        return new QiblaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.qibla_layout, container, false);
        context = getActivity();
        txtBearing = rootView.findViewById(R.id.txt_qibla);
        needle = rootView.findViewById(R.id.img_needle);
        txtBearing.setTextColor(util.getTextColor(context));
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The place is read on every resume, since Settings, the home page or a location fix may
        // have saved another one. lat2/lon2 hold the first two decimals, as the prayer times read them.
        int[] place = NotificationScheduler.place(context);
        // The split place joins back, e.g. lat1 23 and lat2 58 give 23.58. A lat2 of 5 gives
        // 23.05.
        bearing = qiblaBearing(place[0] + place[1] / 100.0, place[2] + place[3] / 100.0);
        // Math.round gives 360 for bearings from 359.5 up; % 360 shows that as 0.
        txtBearing.setText(getString(R.string.qibla_bearing, Math.round(bearing) % 360));
        // Without a sensor the needle keeps this angle, measured from the screen's top as if the
        // device faced north.
        needle.setRotation((float) bearing);
        if (rotationSensor != null) {
            // Registered on every resume and unregistered in onPause, so the sensor runs only
            // while the page is in front.
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /** Initial great-circle bearing from (lat, lon) to the Kaaba, 0..360 degrees clockwise from north. */
    static double qiblaBearing(double lat, double lon) {
        // Example: a place due north of the Kaaba on its meridian, such as (30, 39.8262), gives
        // dLon 0, y 0 and x < 0, so atan2 returns 180, due south.
        double phi1 = Math.toRadians(lat), phi2 = Math.toRadians(KAABA_LAT);
        double dLon = Math.toRadians(KAABA_LON - lon);
        double y = Math.sin(dLon) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon);
        // atan2 returns -180..180; adding 360 and taking % 360 maps that to 0..360.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth: the heading of the device's top edge, clockwise from north.
        needle.setRotation((float) (bearing - Math.toDegrees(orientation[0])));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
