/*
 * Shows and edits the settings of one of three sensors, picked by the "sensor_numb" intent extra,
 * on a screen with an on/off switch, a type switch, a name field and four icon buttons. onCreate
 * reads the number, builds the views and listeners in inits, then fills them from the
 * "status_settings" preferences through applySettings, which onResume repeats. onStart applies the
 * theme kept by StorageManager to the background and toolbar. The accept area calls saveSettings,
 * which writes the choices both to the shared preferences and, as "enable"/"disable" and "NZ"/"NR"
 * strings, to a StorageManager instance before closing the screen.
 */
package com.qualevo.teplocomgsm10;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * Screen state lives in the view widgets plus the four PRESSED_STATE flags; the sensor number
 * chosen in onCreate decides which key suffix and which screenSettingsN field every later read and
 * write uses.
 */
public class SensorActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * One-hot record of the selected icon button: changeState sets exactly one of these four true,
     * and returnState turns them back into 1 to 4, or 0 when none is set.
     */
    boolean PRESSED_STATE1 = false;
    boolean PRESSED_STATE2 = false;
    boolean PRESSED_STATE3 = false;
    boolean PRESSED_STATE4 = false;
    ImageButton state_1, state_2, state_3, state_4;
    private Switch active_switch, type_switch;
    private ImageButton back_button;
    private ImageButton acceptBtn;
    private SharedPreferences sp3;
    /**
     * Static, so the last theme number is shared by every instance of this activity and survives
     * its recreation; it starts at 0 and is refreshed in onStart.
     */
    private static int mTheme;
    private SharedPreferences mSettings;
    private static final String APP_PREFERENCES_THEME = "Theme";
    private static final String MY_SETTINGS2 = "my_theme";
    private static final String SCREEN_SETTINGS = "status_settings";
    /**
     * All three sensors share one preferences file; the key suffix (none, 2 or 3) keeps their
     * state, icon, name and type values apart.
     */
    private static final String SCREEN_SETTINGS_STATE1 = "sensor_state";
    private static final String SCREEN_SETTINGS_STATE2 = "sensor_state2";
    private static final String SCREEN_SETTINGS_STATE3 = "sensor_state3";
    private static final String SCREEN_SETTINGS_ICON1 = "sensor_icon";
    private static final String SCREEN_SETTINGS_ICON2 = "sensor_icon2";
    private static final String SCREEN_SETTINGS_ICON3 = "sensor_icon3";
    private static final String SCREEN_SETTINGS_NAME1 = "sensor_name";
    private static final String SCREEN_SETTINGS_NAME2 = "sensor_name2";
    private static final String SCREEN_SETTINGS_NAME3 = "sensor_name3";
    private static final String SCREEN_SETTINGS_TYPE1 = "sensor_type";
    private static final String SCREEN_SETTINGS_TYPE2 = "sensor_type2";
    private static final String SCREEN_SETTINGS_TYPE3 = "sensor_type3";
    private EditText sensor_name_et;
    private int sensor_number;
    private LinearLayout mBackgroundLinearLayout;
    /**
     * Only the field matching sensor_number is assigned in inits; the other two stay null, so any
     * call with another number must not reach them.
     */
    private SharedPreferences screenSettings1;
    private SharedPreferences screenSettings2;
    private SharedPreferences screenSettings3;
    /**
     * Replaced by fresh instances in the accept handler, so saveSettings always works on the most
     * recently created one.
     */
    StorageManager sm;

    private View view_back; // альтернативный обработчик нажатия
    private View view_accept; // альтернативный обработчик нажатия
    private View view_hint; // кнопка-подсказка


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_layout);
        // The number must be read before inits, which uses it for the title and the preferences
        // field. If the intent carries no extras bundle this line throws NullPointerException; if
        // the key is absent getInt gives 0, so no title is set, no preferences are loaded and
        // saving touches no sensor.
        sensor_number = getIntent().getExtras().getInt("sensor_numb");
        Log.d("BAST_DEBUG", "номер датчика - " + sensor_number);
        sm = new StorageManager(this);

        // inits must run first because applySettings needs the widgets and the screenSettingsN
        // field it assigns.
        inits();
        applySettings(sensor_number);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after every return to the screen, so unsaved edits made before leaving are
        // replaced by what is stored.
        applySettings(sensor_number);

    }

    /**
     * Looks up every widget and attaches the listeners; getSupportActionBar is only usable after
     * setSupportActionBar, so the toolbar setup comes first.
     */
    private void inits() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        chaneToolBar(sensor_number);

        // Each branch opens the same "status_settings" file; only the field for this sensor is
        // filled, which is the one saveSettings and applySettings will read.
        if (sensor_number == 1) {
            screenSettings1 = getSharedPreferences(SCREEN_SETTINGS, MODE_PRIVATE);
        } else if (sensor_number == 2) {
            screenSettings2 = getSharedPreferences(SCREEN_SETTINGS, MODE_PRIVATE);
        } else if (sensor_number == 3) {
            screenSettings3 = getSharedPreferences(SCREEN_SETTINGS, MODE_PRIVATE);
        }

        sp3 = getSharedPreferences(MY_SETTINGS2, MODE_PRIVATE);
        mSettings = getSharedPreferences(APP_PREFERENCES_THEME, MODE_PRIVATE);

        mBackgroundLinearLayout = (LinearLayout) findViewById(R.id.sensor_layout_rl);

        // GlobalSettings is only created and loaded here; nothing in this class keeps the instance
        // afterwards.
        GlobalSettings gs = new GlobalSettings(this);
        gs.loadData();

        state_1 = (ImageButton) findViewById(R.id.sensor_state_1);
        state_2 = (ImageButton) findViewById(R.id.sensor_state_2);
        state_3 = (ImageButton) findViewById(R.id.sensor_state_3);
        state_4 = (ImageButton) findViewById(R.id.sensor_state_4);

        view_back = findViewById(R.id.view_back_sensor);
        view_accept = findViewById(R.id.view_accept_sensor);
        view_hint = findViewById(R.id.view_hint);

        // The hint dialog only shows the type_sensor string resource; its single button just
        // cancels it and changes no state.
        view_hint.setOnClickListener(new View.OnClickListener() { // показать подсказку о типах датчиков
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SensorActivity.this);
                builder.setTitle("Типы датчиков");
                builder.setMessage(getResources().getString(R.string.type_sensor));

                builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        acceptBtn = (ImageButton) findViewById(R.id.accept_button);
        // The storage is loaded and its T1_Value logged, then the form is saved, then a second
        // instance is loaded to log the same value again, so the log shows that value before and
        // after the sensor save. saveSettings uses the first instance, already loaded when its
        // setters run.
        view_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sm = new StorageManager(SensorActivity.this);
                sm.loadData();
                String informator_temp = sm.T1_Value;
                Log.e("LOG_TAG", "Температура до сохранения - " + informator_temp);

                // returnState gives 0 if no icon was ever selected, and that 0 is stored;
                // applySettings later treats a stored 0 as icon 1.
                String my_sensor_name = sensor_name_et.getText().toString();
                saveSettings(sensor_number, active_switch.isChecked(), returnState(), my_sensor_name, type_switch.isChecked());

                sm = new StorageManager(SensorActivity.this);
                sm.loadData();
                String informator_temp2 = sm.T1_Value;
                Log.e("LOG_TAG", "Температура после сохранения - " + informator_temp2);

                // Closes the screen right after saving; the preferences write from apply may still
                // be finishing in the background.
                onBackPressed();

            }
        });

        back_button = (ImageButton) findViewById(R.id.back_button);
        // The header area, the toolbar home button and the system back all end in onBackPressed,
        // so leaving by any of them discards unsaved changes.
        view_back.setOnClickListener(new View.OnClickListener() { // нажатие на шапку - верни назад
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        active_switch = (Switch) findViewById(R.id.switchBtn);
        type_switch = (Switch) findViewById(R.id.type_sensor_switch);

        // Default of on until applySettings overrides it from stored data; with no stored state
        // the switch stays on.
        active_switch.setChecked(true);
        active_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });
        sensor_name_et = (EditText) findViewById(R.id.sensor_name_et);
        // Each icon button selects its own icon through changeState and drops focus from the name
        // field; numbers 1 to 4 match the values returnState reports.
        state_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeState(1);
                sensor_name_et.clearFocus();  // что бы клавитатура скрывалась при нажатии на другую кнопку
            }
        });
        state_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeState(2);
                sensor_name_et.clearFocus();  // что бы клавитатура скрывалась при нажатии на другую кнопку
            }
        });
        state_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeState(3);
                sensor_name_et.clearFocus();  // что бы клавитатура скрывалась при нажатии на другую кнопку
            }
        });
        state_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeState(4);
                sensor_name_et.clearFocus();  // что бы клавитатура скрывалась при нажатии на другую кнопку
            }
        });

    }

    /**
     * Numbers outside 1 to 3 leave the title as it was.
     */
    private void chaneToolBar(int myNumber) {
        if (myNumber == 1) {
            getSupportActionBar().setTitle("Датчик №1");
        } else if (myNumber == 2) {
            getSupportActionBar().setTitle("Датчик №2");
        } else if (myNumber == 3) {
            getSupportActionBar().setTitle("Датчик №3");
        }
    }


    @Override
    protected void onStart() {
        // A value outside 0 to 3 is reset to 0 and storage is not read on this call; the next
        // onStart then reads it again. Integer.parseInt throws NumberFormatException if the stored
        // theme is not a number, and a parsed value outside 0 to 3 matches none of the branches
        // below, so no theme is applied until the next start.
        if (mTheme != 0 && mTheme != 1 && mTheme != 2 && mTheme != 3) {
            mTheme = 0;
        } else {
            StorageManager sm = new StorageManager(this);
            sm.loadData();
            mTheme = Integer.parseInt(sm.getTheme());
        }
        // Runs after onCreate, so toolbar and mBackgroundLinearLayout are already set. Themes 2
        // and 3 look the same here; only themes 0 and 1 also recolor the toolbar. The style from
        // sp3 "THEME" takes priority over the per-theme fallback.
        if (mTheme == 3) {
            setTheme(sp3.getInt("THEME", R.style.AppTheme12));
            SharedPreferences.Editor e = sp3.edit();
            e.commit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
        } else if (mTheme == 1) {
            setTheme(sp3.getInt("THEME", R.style.AppTheme));
            SharedPreferences.Editor e = sp3.edit();
            e.commit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.winter);
            toolbar.setBackgroundColor(getResources().getColor(R.color.darkBlue));
        } else if (mTheme == 2) {
            setTheme(sp3.getInt("THEME", R.style.AppTheme12));
            SharedPreferences.Editor e = sp3.edit();
            e.commit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
        } else if (mTheme == 0) {
            setTheme(sp3.getInt("THEME", R.style.MyTopTheme));
            SharedPreferences.Editor e = sp3.edit();

            e.commit();
            mBackgroundLinearLayout.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
            toolbar.setBackgroundColor(getResources().getColor(R.color.newToolBarColor));
        }
        // The theme is set before super.onStart, after the layout was already inflated in
        // onCreate, so the visible change comes from the explicit background and toolbar colors.
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main6, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The home (up) arrow enabled in inits is handled like back; every other item goes to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                //Do default menu handling stuff
        }

        return (result);
    }

    /**
     * Selects one icon: sets its flag and pressed image and resets the other three to their plain
     * images. A value outside 1 to 4 changes neither flags nor images, so the earlier selection
     * stays.
     */
    void changeState(int currentState) {
        if (currentState == 1) {
            PRESSED_STATE1 = true;
            PRESSED_STATE2 = false;
            PRESSED_STATE3 = false;
            PRESSED_STATE4 = false;
            state_1.setImageResource(R.drawable.sensor_standart_mini_pressed);
            state_2.setImageResource(R.drawable.sensor_water_mini);
            state_3.setImageResource(R.drawable.sensor_gas_mini);
            state_4.setImageResource(R.drawable.sensor_motion_mini);

        } else if (currentState == 2) {
            PRESSED_STATE1 = false;
            PRESSED_STATE2 = true;
            PRESSED_STATE3 = false;
            PRESSED_STATE4 = false;
            state_1.setImageResource(R.drawable.sensor_standart_mini);
            state_2.setImageResource(R.drawable.sensor_water_mini_pressed);
            state_3.setImageResource(R.drawable.sensor_gas_mini);
            state_4.setImageResource(R.drawable.sensor_motion_mini);
        } else if (currentState == 3) {
            PRESSED_STATE1 = false;
            PRESSED_STATE2 = false;
            PRESSED_STATE3 = true;
            PRESSED_STATE4 = false;
            state_1.setImageResource(R.drawable.sensor_standart_mini);
            state_2.setImageResource(R.drawable.sensor_water_mini);
            state_3.setImageResource(R.drawable.sensor_gas_mini_pressed);
            state_4.setImageResource(R.drawable.sensor_motion_mini);
        } else if (currentState == 4) {
            PRESSED_STATE1 = false;
            PRESSED_STATE2 = false;
            PRESSED_STATE3 = false;
            PRESSED_STATE4 = true;
            state_1.setImageResource(R.drawable.sensor_standart_mini);
            state_2.setImageResource(R.drawable.sensor_water_mini);
            state_3.setImageResource(R.drawable.sensor_gas_mini);
            state_4.setImageResource(R.drawable.sensor_motion_mini_pressed);
        }
    }

    /**
     * Checks the flags in order 1 to 4 and returns the first set one; since changeState keeps only
     * one true, the order matters only if a flag was set directly.
     */
    int returnState() {
        int result;
        if (PRESSED_STATE1) {
            result = 1;
        } else if (PRESSED_STATE2) {
            result = 2;
        } else if (PRESSED_STATE3) {
            result = 3;
        } else if (PRESSED_STATE4) {
            result = 4;
        } else {
            result = 0;
        }

        return result;
    }


    /**
     * Writes the four values under the keys for sensor_num, then mirrors the on/off and type
     * choices into StorageManager and saves it. Example: sensor 2, switch on, icon 2, name
     * "Boiler", type off gives sensor_state2=true, sensor_icon2=2, sensor_name2="Boiler",
     * sensor_type2=false, plus set_act_sensor2("enable") and set_type_sensor2("NR"). For a number
     * outside 1 to 3 nothing is written, yet saveData still runs.
     */
    void saveSettings(int sensor_num, boolean sensor_state, int sensor_icon, String sensor_name, boolean sensor_type) {
        if (sensor_num == 1) {
            SharedPreferences.Editor editor = screenSettings1.edit();
            editor.putBoolean(SCREEN_SETTINGS_STATE1, sensor_state);
            editor.putInt(SCREEN_SETTINGS_ICON1, sensor_icon);
            editor.putString(SCREEN_SETTINGS_NAME1, sensor_name);
            editor.putBoolean(SCREEN_SETTINGS_TYPE1, sensor_type);
            // apply stores the values in memory at once and writes the file in the background, so
            // the applySettings call on the next resume already sees them.
            editor.apply();
            // true on the active switch maps to "enable", false to "disable".
            if (sensor_state) {
                sm.set_act_sensor1("enable");
            } else {
                sm.set_act_sensor1("disable");
            }
            // A checked type switch means normally closed and is sent as "NZ"; unchecked is sent
            // as "NR".
            if (sensor_type) {
                sm.set_type_sensor1("NZ");
            } else {
                sm.set_type_sensor1("NR");
            }
        } else if (sensor_num == 2) {
            SharedPreferences.Editor editor = screenSettings2.edit();
            editor.putBoolean(SCREEN_SETTINGS_STATE2, sensor_state);
            editor.putInt(SCREEN_SETTINGS_ICON2, sensor_icon);
            editor.putString(SCREEN_SETTINGS_NAME2, sensor_name);
            editor.putBoolean(SCREEN_SETTINGS_TYPE2, sensor_type);
            editor.apply();
            if (sensor_state) {
                sm.set_act_sensor2("enable");
            } else {
                sm.set_act_sensor2("disable");
            }
            if (sensor_type) {
                sm.set_type_sensor2("NZ");
            } else {
                sm.set_type_sensor2("NR");
            }
        } else if (sensor_num == 3) {
            SharedPreferences.Editor editor = screenSettings3.edit();
            editor.putBoolean(SCREEN_SETTINGS_STATE3, sensor_state);
            editor.putInt(SCREEN_SETTINGS_ICON3, sensor_icon);
            editor.putString(SCREEN_SETTINGS_NAME3, sensor_name);
            editor.putBoolean(SCREEN_SETTINGS_TYPE3, sensor_type);
            editor.apply();
            if (sensor_state) {
                sm.set_act_sensor3("enable");
            } else {
                sm.set_act_sensor3("disable");
            }
            if (sensor_type) {
                sm.set_type_sensor3("NZ");
            } else {
                sm.set_type_sensor3("NR");
            }
        }

        // Runs once after whichever branch ran, so the storage gets the new sensor values in one
        // save.
        sm.saveData();
    }

    /**
     * Fills the form for sensor myNumber from the preferences file; every missing key keeps a
     * default instead of failing. With no stored data the switch ends on, icon 1 is selected, and
     * the name field and type switch keep their current contents.
     */
    void applySettings(int myNumber) {
        if (myNumber == 1) {
            Log.e("BAST_DEBUG", "зашли в первые настройки");
            // A missing state key counts as on, matching the default set in inits.
            if (screenSettings1.contains(SCREEN_SETTINGS_STATE1)) {
                Log.d("BAST_DEBUG", "Состояние - " + screenSettings1.getBoolean(SCREEN_SETTINGS_STATE1, false));
                if (!screenSettings1.getBoolean(SCREEN_SETTINGS_STATE1, false)) { // выключенное состояние
                    Log.d("LOG_TAG", "зашли в 1 условие состояния");
                    active_switch.setChecked(false);
                } else {
                    Log.d("LOG_TAG", "зашли во 2 условие состояния");
                    active_switch.setChecked(true);
                }
            } else {
                active_switch.setChecked(true);
                Log.d("LOG_TAG", "зашли в 3 условие состояния");
            }
            if (screenSettings1.contains(SCREEN_SETTINGS_ICON1)) {
                Log.d("BAST_DEBUG", "номер иконки - " + screenSettings1.getInt(SCREEN_SETTINGS_ICON1, 1));
                // A stored 0, which returnState saves when no icon was chosen, is shown as icon 1;
                // other values go to changeState, which ignores anything outside 1 to 4.
                if (screenSettings1.getInt(SCREEN_SETTINGS_ICON1, 1) == 0) {
                    changeState(1);
                } else {
                    changeState(screenSettings1.getInt(SCREEN_SETTINGS_ICON1, 1));
                }
            } else {
                changeState(1);
            }
            // Without a stored name the field keeps its current text, so an empty name saved
            // earlier is restored as an empty text.
            if (screenSettings1.contains(SCREEN_SETTINGS_NAME1)) {
                Log.d("BAST_DEBUG", "название датчика - " + screenSettings1.getString(SCREEN_SETTINGS_NAME1, ""));
                sensor_name_et.setText(screenSettings1.getString(SCREEN_SETTINGS_NAME1, ""));

            }
            // The type switch is set only when a value is stored; otherwise it keeps its layout
            // default.
            if (screenSettings1.contains(SCREEN_SETTINGS_TYPE1)) {
                Log.d("BAST_DEBUG", "тип датчика - " + screenSettings1.getBoolean(SCREEN_SETTINGS_TYPE1, false));
                if (screenSettings1.getBoolean(SCREEN_SETTINGS_TYPE1, false)) { // нормально замкнутый (NZ)
                    type_switch.setChecked(true);
                } else {
                    type_switch.setChecked(false);
                }


            }


        } else if (myNumber == 2) {
            Log.e("BAST_DEBUG", "зашли во вторые настройки");
            // Same steps as for sensor 1, using the keys with suffix 2 and screenSettings2.
            if (screenSettings2.contains(SCREEN_SETTINGS_STATE2)) {
                Log.d("BAST_DEBUG", "Состояние - " + screenSettings2.getBoolean(SCREEN_SETTINGS_STATE2, false));
                if (!screenSettings2.getBoolean(SCREEN_SETTINGS_STATE2, false)) { // выключенное состояние
                    Log.d("LOG_TAG", "зашли в 1 условие состояния");
                    active_switch.setChecked(false);
                } else {
                    active_switch.setChecked(true);
                    Log.d("LOG_TAG", "зашли во 2 условие состояния");
                }
            } else {
                active_switch.setChecked(true);
                Log.d("LOG_TAG", "зашли в 3 условие состояния");
            }
            if (screenSettings2.contains(SCREEN_SETTINGS_ICON2)) {
                Log.d("BAST_DEBUG", "номер иконки - " + screenSettings2.getInt(SCREEN_SETTINGS_ICON2, 1));
                if (screenSettings2.getInt(SCREEN_SETTINGS_ICON2, 1) == 0) {
                    changeState(1);
                } else {
                    changeState(screenSettings2.getInt(SCREEN_SETTINGS_ICON2, 1));
                }
            } else {
                changeState(1);
            }

            if (screenSettings2.contains(SCREEN_SETTINGS_NAME2)) {
                Log.d("BAST_DEBUG", "название датчика - " + screenSettings2.getString(SCREEN_SETTINGS_NAME2, ""));
                sensor_name_et.setText(screenSettings2.getString(SCREEN_SETTINGS_NAME2, ""));
            }

            if (screenSettings2.contains(SCREEN_SETTINGS_TYPE2)) {
                Log.d("BAST_DEBUG", "тип датчика - " + screenSettings2.getBoolean(SCREEN_SETTINGS_TYPE2, false));
                if (screenSettings2.getBoolean(SCREEN_SETTINGS_TYPE2, false)) { // нормально замкнутый (NZ)
                    type_switch.setChecked(true);
                } else {
                    type_switch.setChecked(false);
                }


            }

        } else if (myNumber == 3) {
            Log.e("BAST_DEBUG", "зашли в третьи настройки");
            // Same steps as for sensor 1, using the keys with suffix 3 and screenSettings3.
            if (screenSettings3.contains(SCREEN_SETTINGS_STATE3)) {
                Log.d("BAST_DEBUG", "Состояние - " + screenSettings3.getBoolean(SCREEN_SETTINGS_STATE3, false));
                if (!screenSettings3.getBoolean(SCREEN_SETTINGS_STATE3, false)) { // выключенное состояние
                    Log.d("LOG_TAG", "зашли в 1 условие состояния");
                    active_switch.setChecked(false);
                } else {
                    Log.d("LOG_TAG", "зашли во 2 условие состояния");
                    active_switch.setChecked(true);
                }
            } else {
                active_switch.setChecked(true);
                Log.d("LOG_TAG", "зашли в 3 условие состояния");
            }

            // As for the other sensors, a stored 0 shows icon 1 and no stored icon also selects
            // icon 1.
            if (screenSettings3.contains(SCREEN_SETTINGS_ICON3)) {
                Log.d("BAST_DEBUG", "номер иконки - " + screenSettings3.getInt(SCREEN_SETTINGS_ICON3, 1));
                if (screenSettings3.getInt(SCREEN_SETTINGS_ICON3, 1) == 0) {
                    changeState(1);
                } else {
                    changeState(screenSettings3.getInt(SCREEN_SETTINGS_ICON3, 1));
                }
            } else {
                changeState(1);
            }

            if (screenSettings3.contains(SCREEN_SETTINGS_NAME3)) {
                Log.d("BAST_DEBUG", "название датчика - " + screenSettings3.getString(SCREEN_SETTINGS_NAME3, ""));
                sensor_name_et.setText(screenSettings3.getString(SCREEN_SETTINGS_NAME3, ""));

            }
            // Checked means the sensor was saved as normally closed, the case saveSettings sends
            // as "NZ".
            if (screenSettings3.contains(SCREEN_SETTINGS_TYPE3)) {
                Log.d("BAST_DEBUG", "тип датчика - " + screenSettings3.getBoolean(SCREEN_SETTINGS_TYPE3, false));
                if (screenSettings3.getBoolean(SCREEN_SETTINGS_TYPE3, false)) { // нормально замкнутый (NZ)
                    type_switch.setChecked(true);
                } else {
                    type_switch.setChecked(false);
                }


            }
        }
    }



}
