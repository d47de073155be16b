/*
 * Drives SensorActivity under Robolectric for one sensor number, then checks what its accept
 * button writes to the "status_settings" preferences and to StorageManager. A second screen is
 * opened for the same sensor to check that it shows the saved choices again. The open helper
 * passes the sensor as the "sensor_numb" extra, which decides whose keys are involved. imageOf
 * reads which drawable resource a button currently shows. Stored files and preferences outlive
 * each activity within a test, so the second screen reads what the first one saved.
 */
package com.qualevo.teplocomgsm10;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.qualevo.teplocomgsm10.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views are populated from
     * storage before the test touches them.
     */
    private static SensorActivity open(int sensor) {
        Intent intent = new Intent(app(), SensorActivity.class).putExtra("sensor_numb", sensor);
        return Robolectric.buildActivity(SensorActivity.class, intent).setup().get();
    }

    /**
     * Gives the resource id the button's drawable was inflated from, so a test can tell the
     * pressed icon from the plain one without comparing images.
     */
    private static int imageOf(SensorActivity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choicesAreSavedAndRestored() {
        // Sensor 2 makes every expected key end in "2". The other test uses sensor 1, whose icon
        // key "sensor_icon" carries no number.
        SensorActivity activity = open(2);
        activity.findViewById(R.id.sensor_state_3).performClick();
        ((EditText) activity.findViewById(R.id.sensor_name_et)).setText("Котельная");
        ((Switch) activity.findViewById(R.id.switchBtn)).setChecked(false);
        ((Switch) activity.findViewById(R.id.type_sensor_switch)).setChecked(true);
        // Accept must finish the screen, and the stored values are read only after this click.
        activity.findViewById(R.id.view_accept_sensor).performClick();
        assertTrue(activity.isFinishing());

        SharedPreferences prefs = app().getSharedPreferences("status_settings", 0);
        // The switch turned off is saved as false and appears in StorageManager as "disable". The
        // checked type switch gives true and "NZ".
        assertFalse(prefs.getBoolean("sensor_state2", true));
        assertEquals(3, prefs.getInt("sensor_icon2", 0));
        assertEquals("Котельная", prefs.getString("sensor_name2", ""));
        assertTrue(prefs.getBoolean("sensor_type2", false));
        StorageManager sm = storage();
        assertEquals("disable", sm.get_sensor_act2());
        assertEquals("NZ", sm.get_type_sensor2());

        // A fresh activity for the same sensor must show the saved name, both switch states, the
        // third icon drawn pressed and the first icon plain.
        SensorActivity again = open(2);
        assertEquals("Котельная", ((EditText) again.findViewById(R.id.sensor_name_et)).getText().toString());
        assertFalse(((Switch) again.findViewById(R.id.switchBtn)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.type_sensor_switch)).isChecked());
        assertEquals(R.drawable.sensor_gas_mini_pressed, imageOf(again, R.id.sensor_state_3));
        assertEquals(R.drawable.sensor_standart_mini, imageOf(again, R.id.sensor_state_1));
    }

    @Test
    public void enabledNormallyOpenIsSavedAsEnableAndNr() {
        // Accepting sensor 1 without touching anything saves the screen's initial state: "enable",
        // "NR" and icon 1.
        SensorActivity activity = open(1);
        activity.findViewById(R.id.view_accept_sensor).performClick();
        StorageManager sm = storage();
        assertEquals("enable", sm.get_sensor_act1());
        assertEquals("NR", sm.get_type_sensor1());
        assertEquals(1, app().getSharedPreferences("status_settings", 0).getInt("sensor_icon", 0));
    }
}
