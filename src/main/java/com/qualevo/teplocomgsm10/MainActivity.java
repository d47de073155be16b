/*
 * Runs the main monitoring screen of an Android client that talks to a remote unit by SMS. It
 * reads the last stored readings from StorageManager and GlobalSettings and paints temperatures,
 * mains state, three configurable contact sensors and up to four extra sockets. It sends "?" or
 * PROG:UPR commands through SmsManager and mirrors status codes into SharedPreferences for
 * DateTimeAppWidget. onCreate builds everything in a fixed order, then onStart applies the theme,
 * runs loadData and registers resultReceiver with ServiceCommunicator; each result posted back
 * reruns loadData on the UI thread, and onDestroy asks the service to drop the receiver. Shared
 * state lives in the static strNumberGSM and mTheme, the three screenSettings handles,
 * mAppWidgetId, and the per-sensor WaterAlarm threads and ringtones.
 */
package com.qualevo.teplocomgsm10;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Deprecated calls such as Resources.getColor(int), DrawerLayout.setDrawerListener and
 * PreferenceManager are used throughout, so the warning is silenced for the whole class.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity {

    /**
     * Key whose string value onStart parses as the theme number. It is read from the mSettings
     * file only when that file also holds a key spelled like APP_PREFERENCES, and a non-numeric
     * value there makes Integer.parseInt throw.
     */
    public static final String APP_PREFERENCES_NAME = "Nickname";
    /**
     * Name of the file opened as mSettings in onCreate. onStart also uses this same text as the
     * key whose presence turns on the theme override.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_THEME = "Theme";

    /**
     * Preferences file holding the per-sensor display settings. screenSettings1, 2 and 3 all open
     * this one file, so only the key suffixes (none, 2, 3) keep the three sensors apart.
     */
    private static final String SCREEN_SETTINGS = "status_settings";
    /**
     * Sensor 1 keys. STATE is a boolean enable flag, and a missing key counts as enabled in
     * isSensorActived. NAME is a display label. TYPE is a boolean that flips which raw value means
     * alarm: with true "0" alarms, with false "1" alarms. ICON is an int from 1 to 4 that picks
     * the drawable family in setIcons.
     */
    private static final String SCREEN_SETTINGS_STATE1 = "sensor_state";
    private static final String SCREEN_SETTINGS_NAME1 = "sensor_name";
    private static final String SCREEN_SETTINGS_TYPE1 = "sensor_type";
    private static final String SCREEN_SETTINGS_ICON1 = "sensor_icon";

    /**
     * The same four keys for sensor 2, read through screenSettings2.
     */
    private static final String SCREEN_SETTINGS_STATE2 = "sensor_state2";
    private static final String SCREEN_SETTINGS_NAME2 = "sensor_name2";
    private static final String SCREEN_SETTINGS_TYPE2 = "sensor_type2";
    private static final String SCREEN_SETTINGS_ICON2 = "sensor_icon2";

    /**
     * The same four keys for sensor 3, read through screenSettings3.
     */
    private static final String SCREEN_SETTINGS_STATE3 = "sensor_state3";
    private static final String SCREEN_SETTINGS_NAME3 = "sensor_name3";
    private static final String SCREEN_SETTINGS_TYPE3 = "sensor_type3";
    private static final String SCREEN_SETTINGS_ICON3 = "sensor_icon3";

    /**
     * Toolbar installed as the support action bar in preSettings; onStart recolours it for themes
     * 0 and 1.
     */
    Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private String[] mScreenTitles;
    private ListView mDrawerListView;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    /**
     * Label currently ticked in the theme dialog. It always holds an element of that dialog's list
     * array, which the save button compares against.
     */
    private String mCheckedItem;
    public static String MY_PREF = "MY_PREF";
    public SharedPreferences mySharedPreferences;
    public SharedPreferences prefs;
    /**
     * Opened before super.onCreate because onStart reads it for the theme override.
     */
    public SharedPreferences mSettings;
    /**
     * Supplies the style resource stored under "THEME" that onStart passes to setTheme, with
     * MyTopTheme as the default.
     */
    public SharedPreferences sp3;

    /**
     * Three handles to the SCREEN_SETTINGS file, assigned at the very end of inits.
     * setSettingsState, showIcons, checkSensorInfo and showStopDialog dereference them, so none of
     * those may run before inits.
     */
    private SharedPreferences screenSettings1;
    private SharedPreferences screenSettings2;
    private SharedPreferences screenSettings3;

    public TextView tvT1_Value, tvT2_Value, tvU220_Value, tvT1_Time, tvT2_Time, textACB, textTERMO;
    public TextView tvVHOD_Value, tvU220_Time, tvVHOD_Time;

    /**
     * Labels under the three sensor icons, filled by setNames from setSettingsState.
     */
    public TextView sensorTv1, sensorTv2, sensorTv3;

    public ImageButton refresh_btn;
    public Button btn_data;
    public ImageButton btnBalans, btnCall, btnCommand, btnACB;
    /**
     * ViewVHOD, ViewACB and Viewtermo are the icons of sensors 1, 2 and 3 in setIcons. View220
     * shows mains state, and temp1 and temp2 show the two temperature readings. ViewACB and
     * Viewtermo are also repainted by the mains and mode branches of loadData, so several paths
     * compete for them.
     */
    public ImageButton View220, ViewVHOD, ViewACB, Viewtermo, temp1, temp2, otpVHOD, otpTermo, tempVozdh;
    public ImageView ivACB;

    public LinearLayout LlMain, LlM_NEW;
    private LinearLayout mBackgroundLinearLayout;

    int nClickAKB, nClickUtech, nClickTermostat, nClick220;

    NavigationView navigationView;

    /**
     * Clickable areas wired in inits and initClicks: the settings screen, the SMS refresh request
     * and the power-socket screen.
     */
    private View viewSettings;
    private View viewRefresh;
    private View viewPowerSocket;
    /**
     * Last toast shown by showToast, kept so the next call can cancel it before showing a new one.
     */
    private Toast mToast;

    /**
     * Widget preference files and key prefixes; every stored key is the prefix followed by the
     * widget id. Example: id 7 gives "appwidget_7" for the status code, "appwidget_17" in
     * PREFS_NAME2 and "appwidget_27" in PREFS_NAME3. Keeping them in separate files stops them
     * clashing with the status codes of widgets 17 and 27.
     */
    private static final String PREFS_NAME = "com.qualevo.teplocomgsm10.DateTimeAppWidget";
    private static final String PREF_PREFIX_KEY = "appwidget_";
    /**
     * Widget id used for every widget write. It starts as INVALID_APPWIDGET_ID and is refreshed
     * from the launching intent's extras before each save. When the intent carries no extras it
     * keeps its previous value.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private static final String PREFS_NAME2 = "com.qualevo.teplocomgsm10.DateTimeAppWidget2";
    private static final String PREF_PREFIX_KEY2 = "appwidget_1";

    private static final String PREFS_NAME3 = "com.qualevo.teplocomgsm10.DateTimeAppWidget3";
    private static final String PREF_PREFIX_KEY3 = "appwidget_2";

    private static final String MY_SETTINGS = "my_settings";
    private static final String MY_SETTINGS2 = "my_theme";
    public View vi320;
    /**
     * Theme index 0, 1 or 2. Being static, it outlives a single activity instance within the
     * process, and onStart inspects it before reloading the stored value.
     */
    public static int mTheme;


    /**
     * Destination for every outgoing SMS. It is static and stays null until loadData or the
     * refresh dialog copies it from GlobalSettings, and each send path checks it for null or empty
     * first.
     */
    public static String strNumberGSM = null;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION = 1;
    Context context;

    public static String strBalans = null;
    /**
     * Degree sign appended to every temperature shown on screen.
     */
    String gradus = "\u00B0";

    /**
     * On-screen slots for sockets 2 to 5: a name, a temperature and an icon per slot.
     * showAvailableSockets shows or hides them and showAllSockets fills them.
     */
    TextView socket_info2, socket_info3, socket_info4, socket_info5, socket_temp2, socket_temp3, socket_temp4, socket_temp5;
    ImageButton socket_pb2, socket_pb3, socket_pb4, socket_pb5;
    /**
     * Replaced by a newly created and loaded instance in showIcons and loadData, so it reflects
     * storage as of the most recent refresh.
     */
    StorageManager storageManager;


    //Notification
    private static final int NOTIFY_ID = 101;
    private static final int NOTIFY_ID2 = 102;
    /**
     * Created in onCreate. stopRingtones asks it to stop the last ringtone it handed out.
     */
    RingtoneManager ringtoneManager;
    /**
     * Alarm sounds for sensors 1 to 3, assigned by checkSensorInfo and stopped together by
     * stopRingtones.
     */
    Ringtone ringtone1, ringtone2, ringtone3;

    /**
     * One sound thread per sensor. A new thread is created on each alarm reading, and the running
     * one is interrupted when that sensor reads normal again.
     */
    private Thread WaterAlarm1;
    private Thread WaterAlarm2;
    private Thread WaterAlarm3;

    private AlertDialog.Builder ad;
    Uri alarmSound;

    boolean blinkOn = false;

    /**
     * App indexing client, built at the end of initClicks, connected in onStart and disconnected
     * in onStop. initClicks must therefore run before the first onStart.
     */
    private GoogleApiClient client;


    public void theme(View view) {
        getApplication().setTheme(android.R.style.Theme_Holo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferenceManager.getDefaultSharedPreferences(this);

        sp3 = getSharedPreferences(MY_SETTINGS2, MODE_PRIVATE);

        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        // SCREEN_ORIENTATION_LOCKED keeps the orientation the device has at creation, so rotating
        // the phone does not recreate this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_new_layout);


        // Points at the same sound resource that checkSensorInfo later plays for sensor alarms.
        alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/dewdrops2");
        ringtoneManager = new RingtoneManager(getApplicationContext());

        // The order of these calls matters. preSettings installs the toolbar and the drawer
        // toggle. inits finds the views and assigns the screenSettings handles. initClicks needs
        // Viewtermo, btnCall and the clickable views from inits. setSettingsState and showIcons
        // read screenSettings. Moving any call earlier dereferences a null field.
        preSettings();
        inits();
        initClicks();
        setSettingsState();
        showIcons();

        // Clears the notification with id NOTIFY_ID whenever the screen is created.
        turnOffNotification();
    }

    /**
     * Cancels only the notification posted under NOTIFY_ID, through the system
     * NotificationManager.
     */
    private void turnOffNotification() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFY_ID);
    }


    private void showAllInfo() {
    }

    /**
     * Repaints icons from stored data without starting sounds or dialogs. Temperature and mains
     * icons turn grey when there is no value or the network flag is "0", and each sensor icon
     * follows the same value mapping as checkSensorInfo. It runs from onCreate and again from
     * every onResume, which comes after onStart's loadData has already painted.
     */
    private void showIcons() {

        storageManager = new StorageManager(MainActivity.this);
        storageManager.loadData();

        String sensor1 = storageManager.VHOD_Value;
        String sensor2 = storageManager.VHOD_Value1;
        String sensor3 = storageManager.VHOD_Value2;

        String t1 = storageManager.T1_Value;
        String t1_icon = storageManager.getT1_Value();

        String t2 = storageManager.T2_Value;
        String t2_icon = storageManager.getT2_Value();

        // GlobalSettings is loaded again here, so a network flag changed on another screen shows
        // when this screen resumes.
        GlobalSettings globalSettings = new GlobalSettings(MainActivity.this);
        globalSettings.loadData();

        // A network flag of "0" greys the mains icon; any other value leaves whatever inits or
        // loadData drew.
        if (globalSettings.strNetwork.equals("0")) {
            View220.setBackgroundResource(R.drawable.energy_grey);
        }

        // Empty temperature readings grey their icons, while non-empty ones keep the current
        // background.
        if (storageManager.T1_Value.equals("")) {
            temp1.setBackgroundResource(R.drawable.temp_info_grey1);
        }
        if (storageManager.T2_Value.equals("")) {
            temp2.setBackgroundResource(R.drawable.temp_power_socket_grey);
        }

        // Sensor states
        if (sensor1.equals("") && !screenSettings1.contains(SCREEN_SETTINGS_ICON1)) {
            // Nothing is stored for sensor 1 and no icon was ever chosen, so the plain green icon
            // is drawn whatever the enable flag says.
            ViewVHOD.setBackgroundResource(R.drawable.sensor_green);

        } else if (isSensorActived(1)) {
            // With TYPE true, "1" is normal (green) and "0" is alarm (orange). Any other value
            // draws green, including "" once an icon has been chosen. Example: stored "0" with
            // icon 2 gives setIcons(1, 2, false), the orange water icon.
            if (checkSensorSettings(1)) {

                if (sensor1.equals("1")) {
                    setIcons(1, checkIcon(1), true);
                } else if (sensor1.equals("0")) {
                    setIcons(1, checkIcon(1), false);
                } else {
                    setIcons(1, checkIcon(1), true);
                }

            } else {
                // With TYPE false the mapping is inverted: "0" is normal and "1" is alarm, and
                // other values still draw green.
                if (sensor1.equals("0")) {
                    setIcons(1, checkIcon(1), true);
                } else if (sensor1.equals("1")) {
                    setIcons(1, checkIcon(1), false);
                } else {
                    setIcons(1, checkIcon(1), true);
                }
            }
        } else {
            // A sensor switched off in settings is always shown grey here.
            ViewVHOD.setBackgroundResource(R.drawable.sensor_grey);
        }

        // Sensor 2 follows exactly the sensor 1 rules, using VHOD_Value1 and the ViewACB icon.
        if (sensor2.equals("") && !screenSettings2.contains(SCREEN_SETTINGS_ICON2)) {
            ViewACB.setBackgroundResource(R.drawable.sensor_green);

        } else if (isSensorActived(2)) {
            if (checkSensorSettings(2)) {

                if (sensor2.equals("1")) {
                    setIcons(2, checkIcon(2), true);
                } else if (sensor2.equals("0")) {
                    setIcons(2, checkIcon(2), false);
                } else {
                    setIcons(2, checkIcon(2), true);
                }

            } else {
                if (sensor2.equals("0")) {
                    setIcons(2, checkIcon(2), true);
                } else if (sensor2.equals("1")) {
                    setIcons(2, checkIcon(2), false);
                } else {
                    setIcons(2, checkIcon(2), true);
                }
            }
        } else {
            ViewACB.setBackgroundResource(R.drawable.sensor_grey);
        }

        // Sensor 3 follows the same rules, using VHOD_Value2 and the Viewtermo icon.
        if (sensor3.equals("") && !screenSettings3.contains(SCREEN_SETTINGS_ICON3)) {
            Viewtermo.setBackgroundResource(R.drawable.sensor_green);

        } else if (isSensorActived(3)) {
            if (checkSensorSettings(3)) {

                if (sensor3.equals("1")) {
                    setIcons(3, checkIcon(3), true);
                } else if (sensor3.equals("0")) {
                    setIcons(3, checkIcon(3), false);
                } else {
                    setIcons(3, checkIcon(3), true);
                }

            } else {
                if (sensor3.equals("0")) {
                    setIcons(3, checkIcon(3), true);
                } else if (sensor3.equals("1")) {
                    setIcons(3, checkIcon(3), false);
                } else {
                    setIcons(3, checkIcon(3), true);
                }
            }
        } else {
            Viewtermo.setBackgroundResource(R.drawable.sensor_grey);
        }


    }

    /**
     * Sends the "?" request to the static number that loadData fills from GlobalSettings.
     */
    public void onBtnCall(View v) {

        Log.d("DEBUG_BAST", "\u0421\u0440\u0430\u0431\u043e\u0442\u0430\u043b \u043c\u0435\u0442\u043e\u0434 onBtnCall");

        // Only a non-empty stored number lets the request go out. strNumberGSM is filled by
        // loadData, which onStart runs before the user can tap.
        if (strNumberGSM != null && strNumberGSM.length() != 0) {

            // Without SEND_SMS nothing is sent; the permission is requested instead.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                showPermission();
                return;
            }

            // The toast is shown before the send, so it appears even if sendTextMessage throws
            // afterwards.
            Toast.makeText(MainActivity.this,
                    "\u0412\u0430\u0448 \u0437\u0430\u043f\u0440\u043e\u0441 \u043e\u0431\u0440\u0430\u0431\u0430\u0442\u044b\u0432\u0430\u0435\u0442\u0441\u044f", Toast.LENGTH_LONG).show();

            GlobalSettings globalSettings = new GlobalSettings(MainActivity.this);
            globalSettings.loadData();
            SmsManager smsManager = SmsManager.getDefault();
            // Sends the one-character request without sent or delivery PendingIntents, so this
            // method gets no callback about the outcome.
            smsManager.sendTextMessage(strNumberGSM, null, "?", null, null);


        } else {

            // Without a number, a short toast asks for one and nothing is sent.
            Toast.makeText(MainActivity.this, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u043c\u0435\u0440 Sim \u043a\u0430\u0440\u0442\u044b \u0422\u0435\u043f\u043b\u043e\u043a\u043e\u043c\u0430.", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Only checks for a stored number and shows the missing-number toast when there is none; with
     * a number set it returns without sending anything.
     */
    public void onTermostatirovanie(View v) {

        if (strNumberGSM == null || strNumberGSM.length() == 0) {
            Toast.makeText(MainActivity.this, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u043c\u0435\u0440 Sim \u043a\u0430\u0440\u0442\u044b \u0422\u0435\u043f\u043b\u043e\u043a\u043e\u043c\u0430.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        // Drops this screen's receiver from the service, as onStart added it.
        Intent i = new Intent(this, ServiceCommunicator.class);
        // Passes the same resultReceiver object that onStart sent with "Add", this time with the
        // "Remove" action, so the service can drop this screen's callback as the activity goes
        // away.
        i.putExtra("receiver", resultReceiver);
        i.putExtra("Action", "Remove");
        startService(i);
        super.onDestroy();
    }

    @Override
    protected void onStart() {

        Log.e("LOG_TAG", "TEMA - " + mTheme);
        // A static value outside 0 to 2 is forced to 2 and storage is not read. A value in range
        // is replaced by the theme stored in StorageManager, and a non-numeric stored theme makes
        // parseInt throw. Example: a fresh process starts with mTheme 0, so the stored theme is
        // loaded.
        if (mTheme != 0 && mTheme != 1 && mTheme != 2) {
            mTheme = 2;
        } else {
            StorageManager storageManager = new StorageManager(MainActivity.this);
            storageManager.loadData();
            mTheme = Integer.parseInt(storageManager.getTheme());
        }

        // When mSettings holds a key named like APP_PREFERENCES, the string under
        // APP_PREFERENCES_NAME overrides the theme chosen above.
        if (mSettings.contains(APP_PREFERENCES)) {
            mTheme = Integer.parseInt(mSettings.getString(APP_PREFERENCES_NAME, ""));
        }

        // Every theme calls setTheme with the style stored in sp3 and then recolours views found
        // in inits. Theme 0 uses plain colour resources, 1 the winter picture and 2 the fontest22
        // picture. Only themes 0 and 1 recolour the toolbar, and a value outside 0 to 2 changes
        // nothing here.
        if (mTheme == 0) {

            setTheme(sp3.getInt("THEME", R.style.MyTopTheme));

            SharedPreferences.Editor editor1 = sp3.edit();
            editor1.commit();
            mBackgroundLinearLayout.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.newToolBarColor));
            vi320.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
            btnCommand.setBackgroundResource(R.drawable.settings_black_icon);
            btnBalans.setBackgroundResource(R.drawable.rozetka_back_black);

        } else if (mTheme == 1) {
            setTheme(sp3.getInt("THEME", R.style.MyTopTheme));

            SharedPreferences.Editor editor1 = sp3.edit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.winter);
            btnBalans.setBackgroundResource(R.drawable.rozetka_back_black);
            btnCommand.setBackgroundResource(R.drawable.settings_black_icon);
            vi320.setBackgroundColor(Color.parseColor("#142173"));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.darkBlue));

        } else if (mTheme == 2) {
            setTheme(sp3.getInt("THEME", R.style.MyTopTheme));
            SharedPreferences.Editor editor1 = sp3.edit();
            editor1.commit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
            btnBalans.setBackgroundResource(R.drawable.rozetka_back_black);
            btnCommand.setBackgroundResource(R.drawable.settings_black_icon);
            vi320.setBackgroundColor(Color.parseColor("#810046"));

        }
        // Rebuilds every reading from storage each time the screen becomes visible. The views it
        // needs exist because onCreate has already run inits.
        this.loadData();

        // Registers resultReceiver with ServiceCommunicator. Each result the service later
        // delivers posts UpdateUI, which calls loadData again on the UI thread.
        Intent i = new Intent(this, ServiceCommunicator.class);
        i.putExtra("receiver", resultReceiver);
        i.putExtra("Action", "Add");
        startService(i);

        super.onStart();

        // Depends on the client built by initClicks during onCreate; onStop disconnects it.
        client.connect();
        Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.qualevo.teplocomgsm10/http/host/path")
        );
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Runs after onStart on every return to the screen, so sensor names and icons are redrawn
     * after loadData's pass. They come from the same stored values, but no sounds start. Changes
     * made on the settings screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setSettingsState();
        showIcons();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.qualevo.teplocomgsm10/http/host/path")
        );
        // Pairs with client.connect in onStart.
        client.disconnect();
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    /**
     * Central refresh, called from onStart and from UpdateUI. It reloads StorageManager and
     * GlobalSettings, copies the SMS number into strNumberGSM and lays out the extra sockets. It
     * then walks the mode, both temperatures and mains before handing sensor states to
     * checkSensorInfo. Each recognised status is also written for the widget through saveTP2,
     * saveTP3 or saveTitlePref, followed by DateTimeAppWidget.updateAppWidget.
     */
    protected void loadData() {

        Log.d("MainActivity", "\u0417\u0410\u041f\u0423\u0421\u0422\u0418\u041b\u0421\u042f \u041c\u0415\u0422\u041e\u0414 loadData");

        storageManager = new StorageManager(MainActivity.this);
        storageManager.loadData();

        GlobalSettings globalSettings = new GlobalSettings(MainActivity.this);
        globalSettings.loadData();
        // Every SMS path reads this static value, so a number changed elsewhere takes effect at
        // the next refresh.
        strNumberGSM = globalSettings.strSIMCard_Number;

        // term is the mode string from GlobalSettings, acb a stored status string and upr the
        // stored control flag. The branches below look only at their first character or their
        // exact value.
        String term = globalSettings.strREG;
        String acb = storageManager.getACB();
        String upr = globalSettings.strUPR;

        // The four socket mode codes SCT2 to SCT5 in slot order, used only to count connected
        // sockets.
        String[] sockets = new String[4];


        // One SocketClass per extra socket in the fixed order 2, 3, 4, 5, so list index i is
        // socket i + 2.
        ArrayList<SocketClass> list = new ArrayList<>();

        String socket_name1 = "\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u21162";
        String socket_temp1 = storageManager.getT2_Value();
        // A socket counts as connected unless its mode code is "XX" or empty; for example,
        // getSCT3() returning "XX" makes socket_state2 false. socket_count below applies the same
        // test, so the number of true states matches the count as long as the getters return the
        // same values.
        boolean socket_state1 = !(storageManager.getSCT2().equals("XX") || storageManager.getSCT2().equals(""));
        String socket_mode1 = storageManager.getSCT2();
        // SocketClass bundles the label, temperature text, connected flag and raw mode code that
        // showAllSockets reads.
        list.add(new SocketClass(socket_name1, socket_temp1, socket_state1, socket_mode1));

        String socket_name2 = "\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u21163";
        String socket_temp2 = storageManager.getT3_Value();
        boolean socket_state2 = !(storageManager.getSCT3().equals("XX") || storageManager.getSCT3().equals(""));
        String socket_mode2 = storageManager.getSCT3();
        list.add(new SocketClass(socket_name2, socket_temp2, socket_state2, socket_mode2));

        String socket_name3 = "\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u21164";
        String socket_temp3 = storageManager.getT4_Value();
        boolean socket_state3 = !(storageManager.getSCT4().equals("XX") || storageManager.getSCT4().equals(""));
        String socket_mode3 = storageManager.getSCT4();
        list.add(new SocketClass(socket_name3, socket_temp3, socket_state3, socket_mode3));

        String socket_name4 = "\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u21165";
        String socket_temp4 = storageManager.getT5_Value();
        boolean socket_state4 = !(storageManager.getSCT5().equals("XX") || storageManager.getSCT5().equals(""));
        String socket_mode4 = storageManager.getSCT5();
        list.add(new SocketClass(socket_name4, socket_temp4, socket_state4, socket_mode4));

        String socket_info2 = storageManager.getSCT2();
        sockets[0] = socket_info2;
        String socket_info3 = storageManager.getSCT3();
        sockets[1] = socket_info3;
        String socket_info4 = storageManager.getSCT4();
        sockets[2] = socket_info4;
        String socket_info5 = storageManager.getSCT5();
        sockets[3] = socket_info5;

        Log.d("MainActivity", "Socket2 - " + socket_info2);
        Log.d("MainActivity", "Socket3 - " + socket_info3);
        Log.d("MainActivity", "Socket4 - " + socket_info4);
        Log.d("MainActivity", "Socket5 - " + socket_info5);

        Log.d("MainActivity", "Socket2 temp - " + socket_temp1);
        Log.d("MainActivity", "Socket3 temp - " + socket_temp2);
        Log.d("MainActivity", "Socket4 temp - " + socket_temp3);
        Log.d("MainActivity", "Socket5 temp - " + socket_temp4);

        // Counts codes that are neither "XX" nor empty. Example: {"1", "XX", "", "0"} gives 2,
        // which makes only slots 2 and 3 visible.
        int socket_count = 0;
        for (int i = 0; i < sockets.length; i++) {
            if (!(sockets[i].equals("XX") || sockets[i].equals(""))) {
                ++socket_count;
            }
        }

        Log.d("MainActivity", "\u041a\u043e\u043b-\u0432\u043e \u0434\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u043e \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u043d\u044b\u0445 \u0440\u043e\u0437\u0435\u0442\u043e\u043a - " + socket_count);
        // Visibility is set first and text second: showAvailableSockets hides unused slots, then
        // showAllSockets fills the visible ones.
        showAvailableSockets(socket_count);
        showAllSockets(list, socket_count);

        // storageManager.loadData() runs again here, and its boolean result is also used as a gate
        // together with the mode string term.
        if (term != "" || storageManager.loadData()) {

            // A mode starting with "X" only shows a toast and colours the second temperature text
            // yellow. Temperatures, mains and sensors are then not processed on this refresh,
            // because all of that sits in the else branch.
            if (term.startsWith("X")) {
                Toast.makeText(MainActivity.this, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u0442\u0435 \u0434\u0430\u0442\u0447\u0438\u043a \u043f\u0440\u043e\u0442\u0435\u0447\u043a\u0438", Toast.LENGTH_SHORT).show();
                tvT2_Value.setTextColor(Color.YELLOW);
            } else {
                if (term != "") {
                    // Mode "0" makes the boiler icon clickable again, since initClicks switches
                    // clicking off in other modes. The control flag is then shown: green for "1",
                    // grey for "0".
                    if (term.startsWith("0")) {
                        Viewtermo.setClickable(true);
                        if (upr == "1" || upr.startsWith("1")) {
                            Viewtermo.setBackgroundResource(R.drawable.sensor_green);
                        } else if (upr == "0" || upr.startsWith("0")) {
                            Viewtermo.setBackgroundResource(R.drawable.sensor_grey);
                        }
                    } else if (term.startsWith("1")) {
                        if (acb == "NO" || (acb.startsWith("NO") && term.startsWith("0"))) {
                        } else if (acb == "OK" || (acb.startsWith("OK") && term.startsWith("0"))) {
                        }
                    } else if (term.startsWith("2")) {

                        if (acb == "NO" || (acb.startsWith("NO") && term.startsWith("0"))) {
                        } else if (acb == "OK" || (acb.startsWith("OK") && term.startsWith("0"))) {
                        }
                    } else {
                        // Any mode other than "0", "1" or "2", and not starting with "X", paints
                        // the boiler icon orange.
                        Viewtermo.setBackgroundResource(R.drawable.sensor_orange);
                        Intent intent = new Intent(MainActivity.this, DateTimeAppWidget.class);
                        intent.putExtra("name", "1");

                    }
                }

                // Everything below is nested. Mains state and checkSensorInfo run only when T1, T2
                // and U220 are all non-empty and U220 does not start with "X".
                if (storageManager.loadData()) {

                    // T1 is shown in tvT2_Value and T2 in tvT1_Value, the reverse of the field
                    // numbering.
                    String t1Value = storageManager.T1_Value;
                    if (!t1Value.equals("")) {
                        // An "X" reading greys the icon and shows the text in yellow, and the
                        // value is not parsed.
                        if (t1Value.equals("X")) {
                            temp1.setBackgroundResource(R.drawable.temp_info_grey1);
                            tvT2_Value.setText(storageManager.getT1_Value() + gradus);
                            tvT2_Value.setTextColor(Color.YELLOW);

                        } else if (t1Value != "") {

                            tvT2_Value.setText(storageManager.getT1_Value() + gradus);
                            // Integer.parseInt throws NumberFormatException for anything that is
                            // not a whole number, such as "21.5", and that ends the whole refresh.
                            int temp = Integer.parseInt(storageManager.getT1_Value());

                            // The widget id comes from the launching intent; without extras the
                            // previous mAppWidgetId is kept. Its starting value,
                            // INVALID_APPWIDGET_ID, is 0, so the T1 value then lands under the key
                            // "appwidget_10".
                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            final String text = String.valueOf(temp);
                            // Stores the number as text in PREFS_NAME2 for this widget id, then
                            // asks DateTimeAppWidget to redraw that widget.
                            saveTP2(MainActivity.this, mAppWidgetId, text);

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            // Hands back the widget id with RESULT_OK, the result an app widget
                            // configuration activity is expected to return. Later calls in the
                            // same refresh replace it with the same content.
                            setResult(RESULT_OK, resultValue);


                            // The bands choose the widget status code: 18 to 44 gives "3", 17 or
                            // less gives "4" and 45 or more gives "5". Example: 17 gives "4", 44
                            // gives "3" and 45 gives "5". All three bands draw the same temp_info1
                            // icon.
                            if (temp >= 18 && temp < 45) {
                                temp1.setBackgroundResource(R.drawable.temp_info1);

                                onRestart();

                                Bundle extras1 = getIntent().getExtras();
                                if (extras1 != null) {
                                    mAppWidgetId = extras1.getInt(
                                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                                            AppWidgetManager.INVALID_APPWIDGET_ID);
                                }

                                if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                }
                                saveTitlePref(MainActivity.this, mAppWidgetId, "3");

                                AppWidgetManager appWidgetManager1 = AppWidgetManager.getInstance(MainActivity.this);
                                DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager1, mAppWidgetId);

                                Intent resultValue1 = new Intent();
                                resultValue1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                                setResult(RESULT_OK, resultValue1);

                            } else if (temp <= 17) {

                                temp1.setBackgroundResource(R.drawable.temp_info1);

                                onRestart();

                                Bundle extras2 = getIntent().getExtras();
                                if (extras2 != null) {
                                    mAppWidgetId = extras2.getInt(
                                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                                            AppWidgetManager.INVALID_APPWIDGET_ID);
                                }

                                if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                }
                                saveTitlePref(MainActivity.this, mAppWidgetId, "4");

                                AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(MainActivity.this);
                                DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager2, mAppWidgetId);

                                Intent resultValue2 = new Intent();
                                resultValue2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                                setResult(RESULT_OK, resultValue2);

                            } else if (temp >= 45) {

                                temp1.setBackgroundResource(R.drawable.temp_info1);

                                onRestart();

                                Bundle extras3 = getIntent().getExtras();
                                if (extras3 != null) {
                                    mAppWidgetId = extras3.getInt(
                                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                                            AppWidgetManager.INVALID_APPWIDGET_ID);
                                }

                                if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                }
                                saveTitlePref(MainActivity.this, mAppWidgetId, "5");

                                AppWidgetManager appWidgetManager3 = AppWidgetManager.getInstance(MainActivity.this);
                                DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager3, mAppWidgetId);

                                Intent resultValue3 = new Intent();
                                resultValue3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                                setResult(RESULT_OK, resultValue3);
                            }


                        }

                        // T2 is handled like T1, but it is stored with saveTP3 and uses its own
                        // bands.
                        String t2Value = storageManager.T2_Value;
                        if (!t2Value.equals("")) {

                            // Any T2 starting with "X" greys the socket temperature icon and is
                            // not parsed.
                            if (t2Value.startsWith("X")) {
                                temp2.setBackgroundResource(R.drawable.temp_power_socket_grey);
                            } else if (t2Value != "") {

                                tvT1_Value.setText(storageManager.getT2_Value() + gradus);
                                // Same parse rule as T1: a value that is not a whole number throws
                                // and stops the refresh.
                                int temp1 = Integer.parseInt(storageManager.getT2_Value());

                                Bundle extras = getIntent().getExtras();
                                if (extras != null) {
                                    mAppWidgetId = extras.getInt(
                                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                                            AppWidgetManager.INVALID_APPWIDGET_ID);
                                }

                                if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                }
                                final String text = String.valueOf(temp1);
                                // The T2 text goes to PREFS_NAME3; for example, it is stored under
                                // "appwidget_20" when no widget id came with the intent.
                                saveTP3(MainActivity.this, mAppWidgetId, text);

                                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                                DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                                Intent resultValue = new Intent();
                                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                                setResult(RESULT_OK, resultValue);


                                // T2 bands: 10 to 33 gives code "6" with the orange icon, 9 or
                                // less gives "7" with temp_power_socket, and 34 or more gives "8"
                                // with the orange icon. Example: 9 gives "7", 10 gives "6" and 34
                                // gives "8".
                                if (temp1 > 9 && temp1 < 34) {
                                    temp2.setBackgroundResource(R.drawable.rozetka_temo_orange);

                                    onRestart();


                                    Bundle extras7 = getIntent().getExtras();
                                    if (extras7 != null) {
                                        mAppWidgetId = extras7.getInt(
                                                AppWidgetManager.EXTRA_APPWIDGET_ID,
                                                AppWidgetManager.INVALID_APPWIDGET_ID);
                                    }

                                    if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                    }
                                    saveTitlePref(MainActivity.this, mAppWidgetId, "6");

                                    AppWidgetManager appWidgetManager6 = AppWidgetManager.getInstance(MainActivity.this);
                                    DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager6, mAppWidgetId);

                                    Intent resultValue6 = new Intent();
                                    resultValue6.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                                    setResult(RESULT_OK, resultValue6);


                                } else if (temp1 <= 9) {

                                    temp2.setBackgroundResource(R.drawable.temp_power_socket);

                                    onRestart();


                                    Bundle extras8 = getIntent().getExtras();
                                    if (extras8 != null) {
                                        mAppWidgetId = extras8.getInt(
                                                AppWidgetManager.EXTRA_APPWIDGET_ID,
                                                AppWidgetManager.INVALID_APPWIDGET_ID);
                                    }

                                    if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                    }
                                    saveTitlePref(MainActivity.this, mAppWidgetId, "7");

                                    AppWidgetManager appWidgetManager6 = AppWidgetManager.getInstance(MainActivity.this);
                                    DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager6, mAppWidgetId);

                                    Intent resultValue7 = new Intent();
                                    resultValue7.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                                    setResult(RESULT_OK, resultValue7);

                                } else if (temp1 >= 34) {

                                    temp2.setBackgroundResource(R.drawable.rozetka_temo_orange);


                                    onRestart();


                                    Bundle extras6 = getIntent().getExtras();
                                    if (extras6 != null) {
                                        mAppWidgetId = extras6.getInt(
                                                AppWidgetManager.EXTRA_APPWIDGET_ID,
                                                AppWidgetManager.INVALID_APPWIDGET_ID);
                                    }

                                    if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                    }
                                    saveTitlePref(MainActivity.this, mAppWidgetId, "8");

                                    AppWidgetManager appWidgetManager4 = AppWidgetManager.getInstance(MainActivity.this);
                                    DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager4, mAppWidgetId);

                                    Intent resultValue4 = new Intent();
                                    resultValue4.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                                    setResult(RESULT_OK, resultValue4);
                                }


                            }


                            // Mains reading. An "X" prefix only shows a toast and skips the
                            // sensors. "OK" and "NO" set the text, icons and widget codes "9" and
                            // "0". Anything else is shown as it is on an orange icon.
                            String u220Value = storageManager.U220_Value;
                            if (u220Value != "") {

                                if (u220Value.startsWith("X")) {

                                    Toast.makeText(MainActivity.this, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u0442\u0435 \u0441\u0435\u0442\u044c", Toast.LENGTH_SHORT).show();

                                } else {

                                    if (u220Value != "") {

                                        if (u220Value.equals("OK")) {
                                            MainActivity.this.tvU220_Value.setText("OK");
                                            // textACB and ViewACB, the sensor 2 label and icon,
                                            // are set here first. checkSensorInfo below may
                                            // overwrite them from sensor 2, and the acb block
                                            // after it may overwrite them again.
                                            textACB.setText("\u0417\u0410\u0420\u042f\u0414");
                                            MainActivity.this.View220.setBackgroundResource(R.drawable.energy_green);

                                            ViewACB.setBackgroundResource(R.drawable.sensor_green);

                                            Bundle extras = getIntent().getExtras();
                                            if (extras != null) {
                                                mAppWidgetId = extras.getInt(
                                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                                            }

                                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                            }
                                            // Code "9" marks mains present; checkSensorInfo's "1"
                                            // or "2" can replace it in the same refresh.
                                            saveTitlePref(MainActivity.this, mAppWidgetId, "9");

                                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                                            Intent resultValue = new Intent();
                                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                                            setResult(RESULT_OK, resultValue);


                                        } else if (u220Value.equals("NO")) {

                                            // A lost mains supply turns its icon red and the mains
                                            // and battery texts yellow.
                                            tvU220_Value.setText("NO");
                                            View220.setBackgroundResource(R.drawable.energy_red);
                                            ViewACB.setBackgroundResource(R.drawable.sensor_green);

                                            tvU220_Value.setTextColor(Color.YELLOW);
                                            textACB.setText("\u0420\u0410\u0421\u0425\u041e\u0414");
                                            textACB.setTextColor(Color.YELLOW);


                                            Bundle extras = getIntent().getExtras();
                                            if (extras != null) {
                                                mAppWidgetId = extras.getInt(
                                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                                            }

                                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                            }
                                            // Code "0" marks mains lost, subject to the same
                                            // overwrite by the sensor codes.
                                            saveTitlePref(MainActivity.this, mAppWidgetId, "0");

                                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                                            Intent resultValue = new Intent();
                                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                                            setResult(RESULT_OK, resultValue);


                                        } else {
                                            // Unrecognised mains text is shown raw on the orange
                                            // icon and writes no widget code.
                                            tvU220_Value.setText(storageManager.getU220_Value());
                                            MainActivity.this.View220.setBackgroundResource(R.drawable.energy_orange);
                                        }
                                    }

                                    // Sensor states are processed after mains, so their icons and
                                    // widget code take precedence over what the mains branch
                                    // wrote.
                                    checkSensorInfo(storageManager);


                                    // A stored status starting with "1" shows a yellow label on
                                    // ViewACB, is rewritten to "2" and saved. The next refresh
                                    // then sees "2", which matches neither branch, so the label is
                                    // not repeated. One specific stored text paints the icon
                                    // orange instead.
                                    if (acb != "") {
                                        if (acb.startsWith("1")) {
                                            ViewACB.setBackgroundResource(R.drawable.sensor_green);
                                            textACB.setText("\u0420\u0410\u0417\u0420\u042f\u0416\u0415\u041d");
                                            textACB.setTextColor(Color.YELLOW);
                                            storageManager.setACB("2");
                                            storageManager.saveData();
                                        } else if (acb.equals("\u041e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442")) {
                                            ViewACB.setBackgroundResource(R.drawable.sensor_orange);

                                        }

                                        // A network flag of "0" greys the mains icon even after
                                        // the OK or NO branch painted it. This check runs only
                                        // when the stored status is non-empty.
                                        String str1_1 = globalSettings.strNetwork;
                                        if (str1_1.equals("0")) {
                                            View220.setBackgroundResource(R.drawable.energy_grey);
                                        }

                                    }
                                }


                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Fills slots 2 up to socket_count + 1 with the connected sockets in list order, skipping
     * entries whose state is false. Example: states false, true, false, true with count 2 put
     * list[1] in slot 2 and list[3] in slot 3. With count 0 nothing is written, and with count 4
     * every entry is placed by position.
     */
    private void showAllSockets(ArrayList<SocketClass> socketList, int socket_count) {
        if (socket_count == 1) {
            // With one connected socket, the single entry whose state is true is written to slot
            // 2.
            for (int i = 0; i < socketList.size(); i++) {
                if (socketList.get(i).isState()) {
                    socket_temp2.setText(socketList.get(i).getTemp() + gradus);
                    socket_info2.setText(socketList.get(i).getName());
                }
            }
        } else if (socket_count == 2) {
            // first_socket flips after the first connected entry fills slot 2, so the next
            // connected entry goes to slot 3.
            boolean first_socket = true;

            for (int i = 0; i < socketList.size(); i++) {
                if (socketList.get(i).isState()) {
                    if (first_socket) {
                        socket_temp2.setText(socketList.get(i).getTemp() + gradus);
                        socket_info2.setText(socketList.get(i).getName());

                        first_socket = false;
                    } else {
                        socket_temp3.setText(socketList.get(i).getTemp() + gradus);
                        socket_info3.setText(socketList.get(i).getName());
                    }
                }
            }
        } else if (socket_count == 3) {
            // Two flags track which slots are taken: the first connected entry fills slot 2, the
            // second slot 3 and any further one slot 4.
            boolean first_socket = true;
            boolean second_socket = true;

            for (int i = 0; i < socketList.size(); i++) {
                if (socketList.get(i).isState()) {
                    if (first_socket) {
                        socket_temp2.setText(socketList.get(i).getTemp() + gradus);
                        socket_info2.setText(socketList.get(i).getName());

                        first_socket = false;
                    } else if (!first_socket && second_socket) {
                        socket_temp3.setText(socketList.get(i).getTemp() + gradus);
                        socket_info3.setText(socketList.get(i).getName());

                        second_socket = false;
                    } else {
                        socket_temp4.setText(socketList.get(i).getTemp() + gradus);
                        socket_info4.setText(socketList.get(i).getName());
                    }
                }
            }

        } else if (socket_count == 4) {
            // All four sockets are connected, so list positions map straight onto slots 2 to 5.
            socket_temp2.setText(socketList.get(0).getTemp() + gradus);
            socket_info2.setText(socketList.get(0).getName());

            socket_temp3.setText(socketList.get(1).getTemp() + gradus);
            socket_info3.setText(socketList.get(1).getName());

            socket_temp4.setText(socketList.get(2).getTemp() + gradus);
            socket_info4.setText(socketList.get(2).getName());

            socket_temp5.setText(socketList.get(3).getTemp() + gradus);
            socket_info5.setText(socketList.get(3).getName());
        }
    }

    private void showSocketsInfo(String[] socketInfo, String[] socketTemp, int socket_count, boolean[] socketIsShown) {

        int temp = 0;
        int temp2 = 0;

        if (socket_count == 1) {
            Log.d("MainAcitivty", "\u0423\u0441\u043b\u043e\u0432\u0438\u0435 \u0433\u0434\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0430 1 \u0440\u043e\u0437\u0435\u0442\u043a\u0430");
            for (int i = 0; i < socketTemp.length; i++) {
                if (!(socketTemp[i].equals("") || socketTemp[i].equals("XX"))) {
                    socket_temp2.setText(socketTemp[i] + gradus);
                    if (socketIsShown[0]) {
                        socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 2");
                    } else if (socketIsShown[1]) {
                        socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 3");
                    } else if (socketIsShown[2]) {
                        socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 4");
                    } else if (socketIsShown[3]) {
                        socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 5");
                    }
                }
            }

        } else if (socket_count == 2) {
            Log.d("MainAcitivty", "\u0423\u0441\u043b\u043e\u0432\u0438\u0435 \u0433\u0434\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u044b 2 \u0440\u043e\u0437\u0435\u0442\u043a\u0438");
            socket_loop:
            for (int i = 0; i < socketTemp.length; i++) {
                if (!(socketTemp[i].equals("") || socketTemp[i].equals("XX"))) {
                    socket_temp2.setText(socketTemp[i] + gradus);
                    temp = i + 1;
                    if (socketIsShown[0]) {
                        socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 2");
                        temp2 = 0;
                    } else if (socketIsShown[1]) {
                        socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 3");
                        temp2 = 1;
                    } else if (socketIsShown[2]) {
                        socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 4");
                        temp2 = 2;
                    } else if (socketIsShown[3]) {
                        socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 5");
                        temp2 = 3;
                    }
                    break socket_loop;
                }
            }

            for (int i = temp; i < socketTemp.length; i++) {
                if (!(socketTemp[i].equals("") || socketTemp[i].equals("XX"))) {
                    socket_temp3.setText(socketTemp[i] + gradus);
                    for (int j = temp2 + 1; j < socketIsShown.length; j++) {

                    }
                    break;
                }
            }

        } else if (socket_count == 3) {
            Log.d("MainAcitivty", "\u0423\u0441\u043b\u043e\u0432\u0438\u0435 \u0433\u0434\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u044b 3 \u0440\u043e\u0437\u0435\u0442\u043a\u0438");

            for (int i = 0; i < socketTemp.length; i++) {
                if (!(socketTemp[i].equals("") || socketTemp[i].equals("XX"))) {
                    socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u2116" + (i + 2));
                    socket_temp2.setText(socketTemp[i] + gradus);
                    temp = i + 1;
                    break;
                }
            }

            for (int i = temp; i < socketTemp.length; i++) {
                if (!(socketTemp[i].equals("") || socketTemp[i].equals("XX"))) {
                    socket_info3.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u2116" + (i + 2));
                    socket_temp3.setText(socketTemp[i] + gradus);
                    temp = i + 1;
                    break;
                }
            }

            for (int i = temp; i < socketTemp.length; i++) {
                if (!(socketTemp[i].equals("") || socketTemp[i].equals("XX"))) {
                    socket_info4.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u2116" + (i + 2));
                    socket_temp4.setText(socketTemp[i] + gradus);
                    break;
                }
            }

        } else if (socket_count == 4) {
            Log.d("MainAcitivty", "\u0423\u0441\u043b\u043e\u0432\u0438\u0435 \u0433\u0434\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u044b 4 \u0440\u043e\u0437\u0435\u0442\u043a\u0438");

            socket_info2.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u21162");
            socket_temp2.setText(socketTemp[0] + gradus);

            socket_info3.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u21163");
            socket_temp3.setText(socketTemp[1] + gradus);

            socket_info4.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u21164");
            socket_temp4.setText(socketTemp[2] + gradus);

            socket_info5.setText("\u0420\u043e\u0437\u0435\u0442\u043a\u0430 \u21165");
            socket_temp5.setText(socketTemp[3] + gradus);
        }


    }

    /**
     * Shows the first socket_count of the four slots (icon, name and temperature) and hides the
     * rest. A count outside 0 to 4 would leave visibility untouched, but loadData only produces 0
     * to 4.
     */
    private void showAvailableSockets(int socket_count) {
        if (socket_count == 0) {
            socket_pb2.setVisibility(View.INVISIBLE);
            socket_pb3.setVisibility(View.INVISIBLE);
            socket_pb4.setVisibility(View.INVISIBLE);
            socket_pb5.setVisibility(View.INVISIBLE);

            socket_info2.setVisibility(View.INVISIBLE);
            socket_info3.setVisibility(View.INVISIBLE);
            socket_info4.setVisibility(View.INVISIBLE);
            socket_info5.setVisibility(View.INVISIBLE);

            socket_temp2.setVisibility(View.INVISIBLE);
            socket_temp3.setVisibility(View.INVISIBLE);
            socket_temp4.setVisibility(View.INVISIBLE);
            socket_temp5.setVisibility(View.INVISIBLE);
        } else if (socket_count == 1) {
            socket_pb2.setVisibility(View.VISIBLE);
            socket_pb3.setVisibility(View.INVISIBLE);
            socket_pb4.setVisibility(View.INVISIBLE);
            socket_pb5.setVisibility(View.INVISIBLE);

            socket_info2.setVisibility(View.VISIBLE);
            socket_info3.setVisibility(View.INVISIBLE);
            socket_info4.setVisibility(View.INVISIBLE);
            socket_info5.setVisibility(View.INVISIBLE);

            socket_temp2.setVisibility(View.VISIBLE);
            socket_temp3.setVisibility(View.INVISIBLE);
            socket_temp4.setVisibility(View.INVISIBLE);
            socket_temp5.setVisibility(View.INVISIBLE);
        } else if (socket_count == 2) {
            socket_pb2.setVisibility(View.VISIBLE);
            socket_pb3.setVisibility(View.VISIBLE);
            socket_pb4.setVisibility(View.INVISIBLE);
            socket_pb5.setVisibility(View.INVISIBLE);

            socket_info2.setVisibility(View.VISIBLE);
            socket_info3.setVisibility(View.VISIBLE);
            socket_info4.setVisibility(View.INVISIBLE);
            socket_info5.setVisibility(View.INVISIBLE);

            socket_temp2.setVisibility(View.VISIBLE);
            socket_temp3.setVisibility(View.VISIBLE);
            socket_temp4.setVisibility(View.INVISIBLE);
            socket_temp5.setVisibility(View.INVISIBLE);
        } else if (socket_count == 3) {
            socket_pb2.setVisibility(View.VISIBLE);
            socket_pb3.setVisibility(View.VISIBLE);
            socket_pb4.setVisibility(View.VISIBLE);
            socket_pb5.setVisibility(View.INVISIBLE);

            socket_info2.setVisibility(View.VISIBLE);
            socket_info3.setVisibility(View.VISIBLE);
            socket_info4.setVisibility(View.VISIBLE);
            socket_info5.setVisibility(View.INVISIBLE);

            socket_temp2.setVisibility(View.VISIBLE);
            socket_temp3.setVisibility(View.VISIBLE);
            socket_temp4.setVisibility(View.VISIBLE);
            socket_temp5.setVisibility(View.INVISIBLE);
        } else if (socket_count == 4) {
            socket_pb2.setVisibility(View.VISIBLE);
            socket_pb3.setVisibility(View.VISIBLE);
            socket_pb4.setVisibility(View.VISIBLE);
            socket_pb5.setVisibility(View.VISIBLE);

            socket_info2.setVisibility(View.VISIBLE);
            socket_info3.setVisibility(View.VISIBLE);
            socket_info4.setVisibility(View.VISIBLE);
            socket_info5.setVisibility(View.VISIBLE);

            socket_temp2.setVisibility(View.VISIBLE);
            socket_temp3.setVisibility(View.VISIBLE);
            socket_temp4.setVisibility(View.VISIBLE);
            socket_temp5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes a status code for one widget into PREFS_NAME under PREF_PREFIX_KEY plus the id;
     * commit is synchronous, so the value is stored before the following updateAppWidget call.
     * Example: id 5 and "2" store "appwidget_5" = "2".
     */
    static void saveTitlePref(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        prefs.commit();
    }

    /**
     * Returns the stored status code for this widget, or the appwidget_text string resource when
     * none was saved.
     */
    static String loadTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (titleValue != null) {
            return titleValue;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    /**
     * Same pattern for the T1 reading, kept in PREFS_NAME2 under PREF_PREFIX_KEY2 plus the id.
     */
    static void saveTP2(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME2, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY2 + appWidgetId, text);
        prefs.commit();
    }

    /**
     * Reads the T1 value written by saveTP2, falling back to appwidget_text when none was saved.
     */
    static String loadTP2(Context context, int appWidgetId) {
        SharedPreferences prefs2 = context.getSharedPreferences(PREFS_NAME2, Context.MODE_PRIVATE);
        String titleValue = prefs2.getString(PREF_PREFIX_KEY2 + appWidgetId, null);
        if (titleValue != null) {
            return titleValue;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    /**
     * Same pattern for the T2 reading, kept in PREFS_NAME3 under PREF_PREFIX_KEY3 plus the id.
     */
    static void saveTP3(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY3 + appWidgetId, text);
        prefs.commit();
    }

    /**
     * Reads the T2 value written by saveTP3, falling back to appwidget_text when none was saved.
     */
    static String loadTP3(Context context, int appWidgetId) {
        SharedPreferences prefs2 = context.getSharedPreferences(PREFS_NAME3, Context.MODE_PRIVATE);
        String titleValue = prefs2.getString(PREF_PREFIX_KEY3 + appWidgetId, null);
        if (titleValue != null) {
            return titleValue;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }


    /**
     * Removes only this widget's status code; the values written by saveTP2 and saveTP3 stay in
     * their own files.
     */
    static void deleteTitlePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle consumes taps on the home icon to open or close the drawer before any
        // other handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }





    /**
     * Dialog button listener that shows its stored text as a toast after a single leading
     * double-quote character; for example, "Cancel" appears with one quote in front.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            MainActivity.this.showToast("\"" + mShowWhenClicked);
        }
    }

    /**
     * Cancels the previous toast, so rapid calls replace each other instead of queueing.
     */
    private void showToast(CharSequence toastText) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
        mToast.show();
    }


    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    /**
     * Back closes an open drawer first; otherwise finish() ends the screen.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Calling syncState after state restore keeps the drawer indicator in step with whether
        // the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its indicator when the configuration changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Wires navigation to the other screens, the boiler popup menu and the app-indexing client. It
     * relies on views found in inits.
     */
    private void initClicks() {

        viewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NNSSS.class);
                startActivity(intent);
                // finish() removes this screen from the back stack, so backing out of the settings
                // screen does not return to this instance.
                finish();

            }
        });

        viewPowerSocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PowerSocket.class);
                startActivity(intent);
                // Same pattern for the power-socket screen.
                finish();
            }
        });

        // The popup is anchored to btnCall but is opened from taps on Viewtermo below.
        final PopupMenu popupMenu = new PopupMenu(MainActivity.this, btnCall);
        popupMenu.inflate(R.menu.main7);

        // Created once; the listener reloads it on every tap, so the current mode is used.
        final GlobalSettings globalSettings = new GlobalSettings(MainActivity.this);
        // Boiler control menu is available only in mode "0"
        Viewtermo.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {


                globalSettings.loadData();

                if (globalSettings.strREG.startsWith("0")) {
                    popupMenu.show();
                } else {
                    // Outside mode "0" the button is made non-clickable; loadData makes it
                    // clickable again once the stored mode is "0".
                    view.setClickable(false);
                }

            }
        });



        // Each item sends a control SMS to strNumberGSM: one item sends PROG:UPR=1; and the other
        // PROG:UPR=0;. Without SEND_SMS the permission request starts and nothing is sent. The
        // listener returns false in every path.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                SmsManager smsManager = SmsManager.getDefault();
                // Without SEND_SMS nothing is sent; the permission is requested instead.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    showPermission();
                    return false;
                }

                switch (menuItem.getItemId()) {
                    case R.id.menu_industry_13:

                        // An empty number shows the missing-number toast instead of sending.
                        if (strNumberGSM != null && strNumberGSM.length() != 0) {
                            Toast.makeText(MainActivity.this, "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043a\u043e\u0442\u0451\u043b",
                                    Toast.LENGTH_SHORT).show();

                            smsManager.sendTextMessage(strNumberGSM, null, "PROG:UPR=1;", null, null);
                        } else {
                            Toast.makeText(MainActivity.this, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u043c\u0435\u0440 Sim \u043a\u0430\u0440\u0442\u044b \u0422\u0435\u043f\u043b\u043e\u043a\u043e\u043c\u0430.", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.menu_industry_14:

                        if (strNumberGSM != null && strNumberGSM.length() != 0) {
                            Toast.makeText(MainActivity.this, "\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043a\u043e\u0442\u0451\u043b",
                                    Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "PROG:UPR=0;", null, null);
                        } else {
                            Toast.makeText(MainActivity.this, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u043c\u0435\u0440 Sim \u043a\u0430\u0440\u0442\u044b \u0422\u0435\u043f\u043b\u043e\u043a\u043e\u043c\u0430.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return false;
            }
        });
        // Built last in initClicks, so the onStart that follows onCreate finds it ready to
        // connect.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Sets up the toolbar, the drawer toggle and the one-time redirect to the start screen. It
     * must run before inits because later code uses the toolbar and drawer fields set here.
     */
    private void preSettings() {

        SharedPreferences sp = getSharedPreferences(MY_SETTINGS, MODE_PRIVATE);
        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so the next two calls
        // depend on this order.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mySharedPreferences = getSharedPreferences(MY_SETTINGS, MODE_PRIVATE);
        StorageManager storageManager = new StorageManager(this);
        prefs = this.getSharedPreferences(
                "com.example.app", Context.MODE_PRIVATE);

        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The two drawer strings describe the open and closed states. The toggle is also
        // registered as the drawer listener so its indicator follows the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // Root layout whose background onStart changes for each theme.
        mBackgroundLinearLayout = (LinearLayout) findViewById(R.id.lmain);

        // On the first launch, open the start screen once
        boolean hasVisited = sp.getBoolean("hasVisited", false);

        // hasVisited is written immediately after starting Start, so the start screen opens only
        // once, even if the user leaves it early, until the MY_SETTINGS file is cleared.
        if (!hasVisited) {
            Intent intent = new Intent(this, Start.class);
            startActivity(intent);

            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("hasVisited", true);
            e.commit();
        }


    }


    /**
     * Finds every view by id and installs the SMS refresh dialog and the drawer menu handler. It
     * opens the three screenSettings handles last, and later methods read them.
     */
    private void inits() {

        tvT1_Value = (TextView) findViewById(R.id.T1_Value);
        //Sensor

        sensorTv1 = (TextView) findViewById(R.id.sensor_tv1);
        sensorTv2 = (TextView) findViewById(R.id.sensor_tv2);
        sensorTv3 = (TextView) findViewById(R.id.sensor_tv3);

        tvT2_Value = (TextView) findViewById(R.id.T2_Value);
        textACB = (TextView) findViewById(R.id.textACB);

        tvVHOD_Value = (TextView) findViewById(R.id.VHOD_Value);
        textTERMO = (TextView) findViewById(R.id.textTERMO);

        tvU220_Value = (TextView) findViewById(R.id.U220_Value);


        viewSettings = findViewById(R.id.view_settings);
        viewRefresh = findViewById(R.id.view_refresh);
        viewPowerSocket = findViewById(R.id.view_power_socket);
        ViewVHOD = (ImageButton) findViewById(R.id.otpBATAREY);
        ViewACB = (ImageButton) findViewById(R.id.onTermo2);
        Viewtermo = (ImageButton) findViewById(R.id.imageButton);
        View220 = (ImageButton) findViewById(R.id.imageButton6);
        // The mains icon starts green until loadData or showIcons decides otherwise.
        View220.setBackgroundResource(R.drawable.energy_green);

        socket_pb2 = (ImageButton) findViewById(R.id.socket_pb2);
        socket_pb3 = (ImageButton) findViewById(R.id.socket_pb3);
        socket_pb4 = (ImageButton) findViewById(R.id.socket_pb4);
        socket_pb5 = (ImageButton) findViewById(R.id.socket_pb5);

        socket_info2 = (TextView) findViewById(R.id.socket_info2);
        socket_info3 = (TextView) findViewById(R.id.socket_info3);
        socket_info4 = (TextView) findViewById(R.id.socket_info4);
        socket_info5 = (TextView) findViewById(R.id.socket_info5);

        socket_temp2 = (TextView) findViewById(R.id.socket_temp2);
        socket_temp3 = (TextView) findViewById(R.id.socket_temp3);
        socket_temp4 = (TextView) findViewById(R.id.socket_temp4);
        socket_temp5 = (TextView) findViewById(R.id.socket_temp5);

        refresh_btn = (ImageButton) findViewById(R.id.request_btn);
        // Refresh asks for confirmation first. The positive button reloads the number from
        // GlobalSettings at click time and sends "?" only when both READ_PHONE_STATE and SEND_SMS
        // are granted.
        viewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String PACKAGE_NAME;
                PACKAGE_NAME = getApplicationContext().getPackageName();
                Log.d("LOG_TAG", "\u041f\u0430\u043a\u0435\u0442 -  " + PACKAGE_NAME);

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435!");
                builder.setMessage("\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b, \u0447\u0442\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c SMS-\u0437\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u0442\u0435\u043f\u043b\u043e\u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0442\u043e\u0440?");
                builder.setPositiveButton("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int id) {


                        GlobalSettings globalSettings = new GlobalSettings(MainActivity.this);
                        globalSettings.loadData();


                        // The number is read fresh here rather than taken from the last loadData,
                        // so a number saved moments ago is used.
                        strNumberGSM = globalSettings.strSIMCard_Number;

                        if (strNumberGSM != null && strNumberGSM.length() != 0) {
                            // Sending SMS requires runtime permissions

                            int permissionCheckPhone = ContextCompat.checkSelfPermission(MainActivity.this,
                                    Manifest.permission.READ_PHONE_STATE);
                            int permissionCheckSMS = ContextCompat.checkSelfPermission(MainActivity.this,
                                    Manifest.permission.SEND_SMS);
                            if (permissionCheckPhone == PackageManager.PERMISSION_GRANTED && permissionCheckSMS == PackageManager.PERMISSION_GRANTED) {
                                SmsManager smsManager = SmsManager.getDefault();
                                try {
                                    // sendTextMessage throws IllegalArgumentException for an empty
                                    // destination or text; that case shows an error toast instead
                                    // of the confirmation.
                                    smsManager.sendTextMessage(strNumberGSM, null, "?", null, null);


                                    Toast.makeText(MainActivity.this,
                                            "\u0417\u0430\u043f\u0440\u043e\u0441 \u043d\u0430 \u0442\u0435\u043f\u043b\u043e\u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0442\u043e\u0440 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d", Toast.LENGTH_SHORT).show();
                                } catch (IllegalArgumentException e) {
                                    Toast.makeText(MainActivity.this,
                                            "\u041e\u0448\u0438\u0431\u043a\u0430! \u0417\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u0443\u0439\u0442\u0435 Teplocom GSM!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A missing permission sends nothing and starts the runtime
                                // request, so the user has to tap again after granting.
                                showPermission();
                            }
                        } else

                        {
                            Toast.makeText(MainActivity.this,
                                    "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u043c\u0435\u0440 Sim \u043a\u0430\u0440\u0442\u044b \u0422\u0435\u043f\u043b\u043e\u043a\u043e\u043c\u0430", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                builder.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        btnCall = (ImageButton) findViewById(R.id.btnCall);

        context = this;
        btnBalans = (ImageButton) findViewById(R.id.btnBalans);

        btnCommand = (ImageButton) findViewById(R.id.btnCommand);

        temp1 = (ImageButton) findViewById(R.id.onTermo1);
        temp2 = (ImageButton) findViewById(R.id.imageButton4);

        vi320 = findViewById(R.id.vi320);

        //Navigation View
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // Uses reflection to force the framework's private sHasPermanentMenuKey flag to false, so
        // the toolbar shows an overflow button even on devices with a hardware menu key. If the
        // field is missing, the exception is printed and nothing else changes.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Toggles the tapped item's checked mark on each selection.
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }

                //Closing drawers
                mDrawerLayout.closeDrawers();
                //Check to see which items was pressed

                switch (menuItem.getItemId()) {
                    case R.id.phone_number_settings_menu:

                        // Reopens the start screen, where the number is entered.
                        Intent intent = new Intent(MainActivity.this, Start.class);
                        startActivity(intent);

                        break;
                    case R.id.general_settings_menu:
                        Intent intent1 = new Intent(MainActivity.this, ProgrammSettings.class);
                        startActivity(intent1);


                        break;
                    case R.id.message_log_menu:

                        // Reading and sending SMS requires runtime permissions

                        int permissionCheckPhone = ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.READ_SMS);
                        int permissionCheckSMS = ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.SEND_SMS);
                        // The message log opens only when READ_SMS and SEND_SMS are both granted;
                        // otherwise showPermission runs.
                        if (permissionCheckPhone == PackageManager.PERMISSION_GRANTED && permissionCheckSMS == PackageManager.PERMISSION_GRANTED) {
                            Intent intent2 = new Intent(MainActivity.this, MessageBox.class);
                            startActivity(intent2);

                        } else {
                            showPermission();
                        }

                        break;
                    case R.id.change_style_menu:

                        // Theme labels in index order 0, 1, 2, matching the numbers saved by the
                        // positive button.
                        final String[] list = new String[]{"\u0424\u0443\u043a\u0441\u0438", "\u0421\u0432\u0435\u0442\u043b\u0430\u044f", "\u0422\u0451\u043c\u043d\u0430\u044f"};

                        final StorageManager themeStorage = new StorageManager(MainActivity.this);
                        themeStorage.loadData();

                        // This local mTheme hides the static field. A stored theme outside 0 to 2
                        // makes list[mTheme] throw, and a non-numeric one makes parseInt throw.
                        final int mTheme = Integer.parseInt(themeStorage.getTheme());
                        mCheckedItem = list[mTheme];


                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u0442\u0435\u043c\u0443 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f");

                        builder.setNegativeButton("Cancel",
                                new ButtonClickedListener("Cancel"));

                        // Opens with the stored theme ticked; each tick stores the label, not the
                        // index.
                        builder.setSingleChoiceItems(list, mTheme, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCheckedItem = list[which];

                            }
                        });
                        builder.setPositiveButton("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0442\u0435\u043c\u0443", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                GlobalSettings globalSettings = new GlobalSettings(MainActivity.this);

                                // These == checks hold because mCheckedItem always refers to an
                                // element of list, and equal string literals within a class are
                                // the same interned object.
                                if (mCheckedItem == "\u0424\u0443\u043a\u0441\u0438") {

                                    String s1 = "0";
                                    // Saves the index as text. finish() and a new MainActivity
                                    // then rebuild the screen, so the new instance's onStart
                                    // applies the saved theme.
                                    themeStorage.setTheme(s1);
                                    themeStorage.saveData();
                                    onStart();
                                    finish();
                                    startActivity(new Intent(MainActivity.this, MainActivity.class));

                                } else if (mCheckedItem == "\u0421\u0432\u0435\u0442\u043b\u0430\u044f") {

                                    String s1 = "1";
                                    themeStorage.setTheme(s1);
                                    themeStorage.saveData();
                                    onStart();
                                    finish();
                                    startActivity(new Intent(MainActivity.this, MainActivity.class));

                                } else if (mCheckedItem == "\u0422\u0451\u043c\u043d\u0430\u044f") {

                                    String s1 = "2";
                                    themeStorage.setTheme(s1);
                                    themeStorage.saveData();
                                    onStart();
                                    finish();
                                    startActivity(new Intent(MainActivity.this, MainActivity.class));

                                }
                                Toast.makeText(MainActivity.this, "\u0422\u0435\u043c\u0430 \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0430", Toast.LENGTH_SHORT).show();
                                dialog.cancel();

                            }
                        });
                        // This second setNegativeButton replaces the one set with
                        // ButtonClickedListener above, so the negative button only closes the
                        // dialog.
                        builder.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                        break;

                    case R.id.about_app_menu:
                        // The about box is not cancelable; only its single button closes it.
                        AlertDialog.Builder mbuilder  = new AlertDialog.Builder(MainActivity.this);
                        mbuilder .setTitle("\u041e \u041f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435")
                                .setMessage("\u0412\u0435\u0440\u0441\u0438\u044f \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u044b : 1.44\n")

                                .setIcon(R.drawable.teplocom2)

                                .setCancelable(false)
                                .setNegativeButton("\u041e\u041a",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog mAlert  = mbuilder .create();
                        mAlert .show();
                        break;

                }
                return true;
            }
        });

        // All three handles point at one file. They are assigned last, so anything reading them
        // must run after inits.
        screenSettings1 = getSharedPreferences(SCREEN_SETTINGS, Context.MODE_PRIVATE);
        screenSettings2 = getSharedPreferences(SCREEN_SETTINGS, Context.MODE_PRIVATE);
        screenSettings3 = getSharedPreferences(SCREEN_SETTINGS, Context.MODE_PRIVATE);

    }

    void alertDialogInit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("\u0422\u0438\u0442\u0443\u043b");

        builder.setNegativeButton("Cancel",
                new ButtonClickedListener("Cancel"));

        builder.setPositiveButton("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0442\u0435\u043c\u0443", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


            }
        });
        builder.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sets each sensor's label. The stored name is used when the sensor is enabled and the name is
     * longer than one character; otherwise a fixed default for that sensor is shown. Example: the
     * name "A" falls back to the default and "AB" is shown. showStopDialog needs more than two
     * characters, so "AB" appears in the label but not in the alarm dialog.
     */
    void setSettingsState() {
        if (screenSettings1.contains(SCREEN_SETTINGS_STATE1)) {

            // Vhood
            if (screenSettings1.getBoolean(SCREEN_SETTINGS_STATE1, false)) {

                if (screenSettings1.contains(SCREEN_SETTINGS_NAME1)) {
                    if (screenSettings1.getString(SCREEN_SETTINGS_NAME1, "").length() > 1) {
                        setNames(1, screenSettings1.getString(SCREEN_SETTINGS_NAME1, ""));
                    } else {
                        setNames(1, "\u0414\u0430\u0442\u0447\u0438\u043a 1");
                    }
                } else {
                    setNames(1, "\u0414\u0430\u0442\u0447\u0438\u043a 1");
                }

            } else {
                setNames(1, "\u0414\u0430\u0442\u0447\u0438\u043a 1");
            }
        } else {
            setNames(1, "\u0414\u0430\u0442\u0447\u0438\u043a 1");
        }

        if (screenSettings2.contains(SCREEN_SETTINGS_STATE2)) {

            if (screenSettings2.getBoolean(SCREEN_SETTINGS_STATE2, false)) {
                if (screenSettings2.contains(SCREEN_SETTINGS_NAME2)) {
                    if (screenSettings2.getString(SCREEN_SETTINGS_NAME2, "").length() > 1) {
                        setNames(2, screenSettings2.getString(SCREEN_SETTINGS_NAME2, ""));
                    } else {
                        setNames(2, "\u0414\u0430\u0442\u0447\u0438\u043a 2");
                    }
                } else {
                    setNames(2, "\u0414\u0430\u0442\u0447\u0438\u043a 2");
                }

            } else {
                setNames(2, "\u0414\u0430\u0442\u0447\u0438\u043a 2");
            }
        } else {
            setNames(2, "\u0414\u0430\u0442\u0447\u0438\u043a 2");
        }

        if (screenSettings3.contains(SCREEN_SETTINGS_STATE3)) {
            // Termostat
            if (screenSettings3.getBoolean(SCREEN_SETTINGS_STATE3, false)) {

                if (screenSettings3.contains(SCREEN_SETTINGS_NAME3)) {
                    if (screenSettings3.getString(SCREEN_SETTINGS_NAME3, "").length() > 1) {
                        setNames(3, screenSettings3.getString(SCREEN_SETTINGS_NAME3, ""));
                    } else {
                        setNames(3, "\u0414\u0430\u0442\u0447\u0438\u043a 3");
                    }
                } else {
                    setNames(3, "\u0414\u0430\u0442\u0447\u0438\u043a 3");
                }
            } else {
                setNames(3, "\u0414\u0430\u0442\u0447\u0438\u043a 3");
            }
        } else {
            setNames(3, "\u0414\u0430\u0442\u0447\u0438\u043a 3");
        }
    }

    /**
     * Maps sensors 1, 2, 3 to ViewVHOD, ViewACB and Viewtermo, and icon numbers 1 to 4 to the
     * plain, water, gas and motion drawables. The icon is green when color is true and orange when
     * false. Example: setIcons(2, 3, false) gives ViewACB the orange gas icon. Any other sensor or
     * icon number leaves the background unchanged.
     */
    void setIcons(int numbSensor, int numbState, boolean color) {

        //sensor 1 = "VHOD"
        if (numbSensor == 1) {
            if (color) {
                // No alarm
                if (numbState == 1) {
                    ViewVHOD.setBackgroundResource(R.drawable.sensor_green);
                } else if (numbState == 2) {
                    ViewVHOD.setBackgroundResource(R.drawable.sensor_green_water);
                } else if (numbState == 3) {
                    ViewVHOD.setBackgroundResource(R.drawable.sensor_green_gas);
                } else if (numbState == 4) {
                    ViewVHOD.setBackgroundResource(R.drawable.sensor_green_motion);
                }

            } else {
                // Alarm
                if (numbState == 1) {
                    ViewVHOD.setBackgroundResource(R.drawable.sensor_orange);
                } else if (numbState == 2) {
                    ViewVHOD.setBackgroundResource(R.drawable.sensor_orange_water);
                } else if (numbState == 3) {
                    ViewVHOD.setBackgroundResource(R.drawable.sensor_orange_gas);
                } else if (numbState == 4) {
                    ViewVHOD.setBackgroundResource(R.drawable.sensor_orange_motion);
                }
            }

            //sensor 2 = "ACB"
        } else if (numbSensor == 2) {
            if (color) {
                // No alarm
                if (numbState == 1) {
                    ViewACB.setBackgroundResource(R.drawable.sensor_green);
                } else if (numbState == 2) {
                    ViewACB.setBackgroundResource(R.drawable.sensor_green_water);
                } else if (numbState == 3) {
                    ViewACB.setBackgroundResource(R.drawable.sensor_green_gas);
                } else if (numbState == 4) {
                    ViewACB.setBackgroundResource(R.drawable.sensor_green_motion);
                }

            } else {
                // Alarm
                if (numbState == 1) {
                    ViewACB.setBackgroundResource(R.drawable.sensor_orange);
                } else if (numbState == 2) {
                    ViewACB.setBackgroundResource(R.drawable.sensor_orange_water);
                } else if (numbState == 3) {
                    ViewACB.setBackgroundResource(R.drawable.sensor_orange_gas);
                } else if (numbState == 4) {
                    ViewACB.setBackgroundResource(R.drawable.sensor_orange_motion);
                }
            }

            //sensor 3 = "TERMO"
        } else if (numbSensor == 3) {
            if (color) {
                // No alarm
                if (numbState == 1) {
                    Viewtermo.setBackgroundResource(R.drawable.sensor_green);
                } else if (numbState == 2) {
                    Viewtermo.setBackgroundResource(R.drawable.sensor_green_water);
                } else if (numbState == 3) {
                    Viewtermo.setBackgroundResource(R.drawable.sensor_green_gas);
                } else if (numbState == 4) {
                    Viewtermo.setBackgroundResource(R.drawable.sensor_green_motion);
                }

            } else {
                // Alarm
                if (numbState == 1) {
                    Viewtermo.setBackgroundResource(R.drawable.sensor_orange);
                } else if (numbState == 2) {
                    Viewtermo.setBackgroundResource(R.drawable.sensor_orange_water);
                } else if (numbState == 3) {
                    Viewtermo.setBackgroundResource(R.drawable.sensor_orange_gas);
                } else if (numbState == 4) {
                    Viewtermo.setBackgroundResource(R.drawable.sensor_orange_motion);
                }
            }
        }
    }

    /**
     * Writes the label of sensor 1, 2 or 3; any other number does nothing.
     */
    void setNames(int numbSensor, String text) {
        if (numbSensor == 1) {
            sensorTv1.setText(text);
        } else if (numbSensor == 2) {
            sensorTv2.setText(text);
        } else if (numbSensor == 3) {
            sensorTv3.setText(text);
        }
    }

    // 1 = "VHOD"; 2 = "ACB"; 3 = "TERMO"
    boolean isSensorActived(int numb) {
        // A sensor counts as enabled unless its STATE key is stored as false, so a missing key
        // also means enabled. Any number other than 1 or 2 is treated as sensor 3.
        boolean state = false;

        if (numb == 1) {
            if (screenSettings1.contains(SCREEN_SETTINGS_STATE1)) {
                if (screenSettings1.getBoolean(SCREEN_SETTINGS_STATE1, false)) {
                    state = true;
                } else {
                    state = false;
                }
            } else {
                state = true;
            }

        } else if (numb == 2) {
            if (screenSettings2.contains(SCREEN_SETTINGS_STATE2)) {
                if (screenSettings2.getBoolean(SCREEN_SETTINGS_STATE2, false)) {
                    state = true;
                } else {
                    state = false;
                }
            } else {
                state = true;
            }

        } else {
            if (screenSettings3.contains(SCREEN_SETTINGS_STATE3)) {
                if (screenSettings3.getBoolean(SCREEN_SETTINGS_STATE3, false)) {
                    state = true;
                } else {
                    state = false;
                }
            } else {
                state = true;
            }
        }

        return state;
    }

    // Check type sensor
    boolean checkSensorSettings(int numb) {
        // Returns the stored TYPE flag for sensors 1 to 3, false when the key is absent, and false
        // for any other number. true means "1" is the normal reading.
        boolean type = false;

        switch (numb) {
            case 1:

                if (screenSettings1.getBoolean(SCREEN_SETTINGS_TYPE1, false)) {
                    type = true;
                } else {
                    type = false;
                }
                break;
            case 2:

                if (screenSettings2.getBoolean(SCREEN_SETTINGS_TYPE2, false)) {
                    type = true;
                } else {
                    type = false;
                }
                break;
            case 3:

                if (screenSettings3.getBoolean(SCREEN_SETTINGS_TYPE3, false)) {
                    type = true;
                } else {
                    type = false;
                }
                break;

            default:
                type = false;
                break;
        }

        return type;
    }

    //check numb icon
    int checkIcon(int numb) {
        // Returns the stored icon number for the sensor, or 1 when it is unset or numb is not 1 to
        // 3.
        int icon = 1;

        switch (numb) {
            case 1:
                icon = screenSettings1.getInt(SCREEN_SETTINGS_ICON1, 1);
                break;
            case 2:
                icon = screenSettings2.getInt(SCREEN_SETTINGS_ICON2, 1);
                break;
            case 3:
                icon = screenSettings3.getInt(SCREEN_SETTINGS_ICON3, 1);
                break;
        }

        return icon;
    }


    /**
     * Applies stored sensor readings. For each enabled sensor, an "X" prefix only shows a toast.
     * The normal value draws green, writes widget code "1" and interrupts that sensor's sound
     * thread. The alarm value starts a new sound thread, opens showStopDialog, draws orange and
     * writes "2". Other values draw orange silently, and disabled sensors go grey. All three
     * sensors write the same widget key, so the code left is from the last matching sensor: sensor
     * 1 writing "2" then sensor 3 normal leaves "1".
     */
    void checkSensorInfo(StorageManager storageManager) {

        if (isSensorActived(1)) {
            if (checkSensorSettings(1)) {
                String vhodValue = storageManager.VHOD_Value;
                if (vhodValue != "") {
                    if (vhodValue.startsWith("X")) {
                        Toast.makeText(MainActivity.this, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u0442\u0435 \u0434\u0430\u0442\u0447\u0438\u043a \u043f\u0440\u043e\u0442\u0435\u0447\u043a\u0438", Toast.LENGTH_SHORT).show();
                        // Sensors 2 and 3 are still checked below.
                    } else if (vhodValue != "") {
                        // With TYPE true, "1" is the normal reading for sensor 1.
                        if (vhodValue.equals("1")) {
                            setIcons(1, checkIcon(1), true);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "1");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);


                            // Stops sound still playing from an earlier alarm of this sensor.
                            if (WaterAlarm1 != null && WaterAlarm1.isAlive()) {
                                WaterAlarm1.interrupt();
                            }

                        } else if (vhodValue.equals("0")) {

                            // In this branch the ringtone is fetched on the UI thread before the
                            // thread starts, so showStopDialog below receives this same ringtone.
                            Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/dewdrops2");
                            ringtone1 = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

                            // Each pass stops the ringtone, plays it, sleeps three seconds, stops
                            // it and then interrupts its own thread. The loop therefore ends after
                            // one pass unless an exception is caught first. The sleep is the
                            // static Thread.sleep called through the instance, so it pauses this
                            // worker thread.
                            WaterAlarm1 = new Thread(new Runnable() {
                                public void run() {
                                    while (!Thread.currentThread().isInterrupted()) {
                                        try {
                                            if (ringtone1 != null) {
                                                ringtone1.stop();
                                            }

                                            for (int i = 0; i < 1; i++) {

                                                ringtone1.play();
                                                WaterAlarm1.sleep(3000);
                                                ringtone1.stop();
                                            }

                                            Thread.currentThread().interrupt();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            WaterAlarm1.start();

                            // Opens a non-cancelable dialog whose OK stops this ringtone and every
                            // other one.
                            showStopDialog(1, ringtone1);

                            setIcons(1, checkIcon(1), false);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "2");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);

                        } else {
                            // A value other than "0" or "1" draws the orange icon, plays no sound
                            // and writes nothing for the widget.
                            setIcons(1, checkIcon(1), false);
                        }
                    }
                }
            } else { // Normal contact type: "0" means no alarm

                // TYPE false: "0" is normal and "1" is the alarm; otherwise the steps match the
                // branch above.
                String vhodValue = storageManager.VHOD_Value;
                if (vhodValue != "") {
                    if (vhodValue.startsWith("X")) {
                        Toast.makeText(MainActivity.this, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u0442\u0435 \u0434\u0430\u0442\u0447\u0438\u043a \u043f\u0440\u043e\u0442\u0435\u0447\u043a\u0438", Toast.LENGTH_SHORT).show();
                    } else if (vhodValue != "") {
                        if (vhodValue.equals("0")) {
                            setIcons(1, checkIcon(1), true);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "1");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);


                            if (WaterAlarm1 != null && WaterAlarm1.isAlive()) {
                                WaterAlarm1.interrupt();
                            }
                        } else if (vhodValue.equals("1")) {
                            // Here the ringtone is created inside the thread, so the ringtone1
                            // handed to showStopDialog right after start() may still be an earlier
                            // one or null. The dialog's OK also calls stopRingtones, which stops
                            // whatever the fields hold at that moment. Each pass plays and sleeps
                            // one second, then the thread interrupts itself.
                            WaterAlarm1 = new Thread(new Runnable() {
                                public void run() {
                                    while (!Thread.currentThread().isInterrupted()) {
                                        try {
                                            Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/dewdrops2");
                                            ringtone1 = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

                                            for (int i = 0; i < 1; i++) {

                                                ringtone1.play();
                                                WaterAlarm1.sleep(1000);
                                            }

                                            Thread.currentThread().interrupt();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            WaterAlarm1.start();

                            showStopDialog(1, ringtone1); // Alarm

                            setIcons(1, checkIcon(1), false);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "2");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);

                        } else {
                            setIcons(1, checkIcon(1), false);
                        }
                    }
                }
            }
        } else { //sensor state
            ViewVHOD.setBackgroundResource(R.drawable.sensor_grey);
        }

        if (isSensorActived(2)) {
            if (checkSensorSettings(2)) {
                // Sensor 2 repeats the sensor 1 steps with VHOD_Value1, ringtone2 and WaterAlarm2,
                // always creating its ringtone inside the thread. It also writes the raw value, or
                // "!!!" in yellow on alarm, into textACB.
                String vhodValue1 = storageManager.VHOD_Value1;
                if (vhodValue1 != "") {
                    if (vhodValue1.startsWith("X")) {
                        Toast.makeText(MainActivity.this, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u0442\u0435 \u0434\u0430\u0442\u0447\u0438\u043a \u043f\u0440\u043e\u0442\u0435\u0447\u043a\u0438", Toast.LENGTH_SHORT).show();
                    } else if (vhodValue1 != "") {

                        if (vhodValue1.equals("1")) {
                            textACB.setText(vhodValue1);
                            setIcons(2, checkIcon(2), true);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "1");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);


                            if (WaterAlarm2 != null && WaterAlarm2.isAlive()) {
                                WaterAlarm2.interrupt();
                            }

                        } else if (vhodValue1.equals("0")) {


                            WaterAlarm2 = new Thread(new Runnable() {
                                public void run() {
                                    while (!Thread.currentThread().isInterrupted()) {
                                        try {
                                            Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/dewdrops2");
                                            ringtone2 = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

                                            for (int i = 0; i < 1; i++) {

                                                ringtone2.play();
                                                WaterAlarm2.sleep(1000);
                                            }

                                            Thread.currentThread().interrupt();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            WaterAlarm2.start();

                            // Alarm dialog for sensor 2, with the same ringtone timing as sensor
                            // 1's inverted branch.
                            showStopDialog(2, ringtone2); // Alarm

                            textACB.setText("!!!");
                            textACB.setTextColor(Color.YELLOW);
                            setIcons(2, checkIcon(2), false);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "2");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);

                        } else {
                            textACB.setText(vhodValue1);
                            setIcons(2, checkIcon(2), false);
                        }
                    }
                }
            } else { // Normal contact type: "0" means no alarm

                String vhodValue1 = storageManager.VHOD_Value1;
                if (vhodValue1 != "") {
                    if (vhodValue1.startsWith("X")) {
                        Toast.makeText(MainActivity.this, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u0442\u0435 \u0434\u0430\u0442\u0447\u0438\u043a \u043f\u0440\u043e\u0442\u0435\u0447\u043a\u0438", Toast.LENGTH_SHORT).show();
                    } else if (vhodValue1 != "") {
                        if (vhodValue1.equals("0")) {
                            textACB.setText(vhodValue1);
                            setIcons(2, checkIcon(2), true);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "1");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);


                            if (WaterAlarm2 != null && WaterAlarm2.isAlive()) {
                                WaterAlarm2.interrupt();
                            }
                        } else if (vhodValue1.equals("1")) {


                            WaterAlarm2 = new Thread(new Runnable() {
                                public void run() {
                                    while (!Thread.currentThread().isInterrupted()) {
                                        try {
                                            Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/dewdrops2");
                                            ringtone2 = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

                                            for (int i = 0; i < 1; i++) {

                                                ringtone2.play();
                                                WaterAlarm2.sleep(1000);
                                            }

                                            Thread.currentThread().interrupt();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            WaterAlarm2.start();

                            showStopDialog(2, ringtone2); // Alarm

                            textACB.setText("!!!");
                            textACB.setTextColor(Color.YELLOW);
                            setIcons(2, checkIcon(2), false);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "2");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);

                        } else {
                            textACB.setText(vhodValue1);
                            setIcons(2, checkIcon(2), false);
                        }
                    }
                }
            }
        } else { //sensor state
            ViewACB.setBackgroundResource(R.drawable.sensor_grey);
        }

        if (isSensorActived(3)) {

            if (checkSensorSettings(3)) {
                // Sensor 3 repeats the steps with VHOD_Value2, ringtone3 and WaterAlarm3. On alarm
                // it writes "!!!" in yellow into textTERMO.
                String vhodValue2 = storageManager.VHOD_Value2;

                if (!vhodValue2.equals("")) {
                    if (vhodValue2.startsWith("X")) {
                        // As for sensors 1 and 2, an "X" here only shows the toast.
                        Toast.makeText(MainActivity.this, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u0442\u0435 \u0434\u0430\u0442\u0447\u0438\u043a \u043f\u0440\u043e\u0442\u0435\u0447\u043a\u0438", Toast.LENGTH_SHORT).show();
                    } else if (vhodValue2 != "") {

                        if (vhodValue2.equals("1")) {
                            setIcons(3, checkIcon(3), true);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "1");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);


                            if (WaterAlarm3 != null && WaterAlarm3.isAlive()) {
                                WaterAlarm3.interrupt();
                            }

                        } else if (vhodValue2.equals("0")) {


                            WaterAlarm3 = new Thread(new Runnable() {
                                public void run() {
                                    while (!Thread.currentThread().isInterrupted()) {
                                        try {
                                            Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/dewdrops2");
                                            ringtone3 = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

                                            for (int i = 0; i < 1; i++) {

                                                ringtone3.play();
                                                WaterAlarm3.sleep(1000);
                                            }

                                            Thread.currentThread().interrupt();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            WaterAlarm3.start();

                            showStopDialog(3, ringtone3); // Alarm

                            textTERMO.setText("!!!");
                            textTERMO.setTextColor(Color.YELLOW);
                            setIcons(3, checkIcon(3), false);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "2");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);

                        } else {
                            setIcons(3, checkIcon(3), false);
                        }
                    }
                }
            } else { // Normal contact type: "0" means no alarm

                String vhodValue2 = storageManager.VHOD_Value2;

                if (!vhodValue2.equals("")) {
                    if (vhodValue2.startsWith("X")) {
                        Toast.makeText(MainActivity.this, "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u0442\u0435 \u0434\u0430\u0442\u0447\u0438\u043a \u043f\u0440\u043e\u0442\u0435\u0447\u043a\u0438", Toast.LENGTH_SHORT).show();
                    } else if (vhodValue2 != "") {

                        if (vhodValue2.equals("0")) {
                            setIcons(3, checkIcon(3), true);

                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "1");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);


                            if (WaterAlarm3 != null && WaterAlarm3.isAlive()) {
                                WaterAlarm3.interrupt();
                            }

                        } else if (vhodValue2.equals("1")) {


                            WaterAlarm3 = new Thread(new Runnable() {
                                public void run() {
                                    while (!Thread.currentThread().isInterrupted()) {
                                        try {
                                            Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/dewdrops2");
                                            ringtone3 = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);

                                            for (int i = 0; i < 1; i++) {

                                                ringtone3.play();
                                                WaterAlarm3.sleep(1000);
                                            }

                                            Thread.currentThread().interrupt();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            WaterAlarm3.start();

                            showStopDialog(3, ringtone3); // Alarm

                            textTERMO.setText("!!!");
                            textTERMO.setTextColor(Color.YELLOW);
                            setIcons(3, checkIcon(3), false);


                            Bundle extras = getIntent().getExtras();
                            if (extras != null) {
                                mAppWidgetId = extras.getInt(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                                        AppWidgetManager.INVALID_APPWIDGET_ID);
                            }

                            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                            }
                            saveTitlePref(MainActivity.this, mAppWidgetId, "2");

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
                            DateTimeAppWidget.updateAppWidget(MainActivity.this, appWidgetManager, mAppWidgetId);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);

                        } else {
                            setIcons(3, checkIcon(3), false);
                        }
                    }
                }
            }
        } else { //sensor state
            Viewtermo.setBackgroundResource(R.drawable.sensor_grey);
        }


    }

    /**
     * Repaints sensor icons from storage like showIcons, but without the enable check. A sensor
     * with no stored ICON key is drawn green, and a value other than "0" or "1" leaves its icon as
     * it was.
     */
    void setMyIcon() {
        storageManager = new StorageManager(MainActivity.this);
        storageManager.loadData();

        String sensor1 = storageManager.VHOD_Value;
        String sensor2 = storageManager.VHOD_Value1;
        String sensor3 = storageManager.VHOD_Value2;

        if (screenSettings1.contains(SCREEN_SETTINGS_ICON1)) {
            if (checkSensorSettings(1)) {
                if (sensor1.equals("1")) {
                    setIcons(1, checkIcon(1), true);
                } else if (sensor1.equals("0")) {
                    setIcons(1, checkIcon(1), false);
                }

            } else {
                if (!checkSensorSettings(1)) {
                    if (sensor1.equals("0")) {
                        setIcons(1, checkIcon(1), true);
                    } else if (sensor1.equals("1")) {
                        setIcons(1, checkIcon(1), false);
                    }
                }
            }
        } else {
            ViewVHOD.setBackgroundResource(R.drawable.sensor_green);
        }


        if (screenSettings2.contains(SCREEN_SETTINGS_ICON2)) {

            // sensor2 = "ACB"
            if (checkSensorSettings(2)) {
                if (sensor2.equals("1")) {
                    setIcons(2, checkIcon(2), true);
                } else if (sensor2.equals("0")) {
                    setIcons(2, checkIcon(2), false);
                }

            } else {
                if (!checkSensorSettings(2)) {
                    if (sensor2.equals("0")) {
                        setIcons(2, checkIcon(2), true);
                    } else if (sensor2.equals("1")) {
                        setIcons(2, checkIcon(2), false);
                    }
                }
            }
        } else {
            ViewACB.setBackgroundResource(R.drawable.sensor_green);
        }

        if (screenSettings3.contains(SCREEN_SETTINGS_ICON3)) {
            // sensor3 = "Temp"
            if (checkSensorSettings(3)) {
                if (sensor3.equals("1")) {
                    setIcons(3, checkIcon(3), true);
                } else if (sensor3.equals("0")) {
                    setIcons(3, checkIcon(3), false);
                }
            } else {
                if (!checkSensorSettings(3)) {
                    if (sensor3.equals("0")) {
                        setIcons(3, checkIcon(3), true);
                    } else if (sensor3.equals("1")) {
                        setIcons(3, checkIcon(3), false);
                    }
                }
            }
        } else {
            Viewtermo.setBackgroundResource(R.drawable.sensor_green);
        }
    }

    /**
     * Builds a non-cancelable alert for sensor 1, 2 or 3. The sensor is named by its stored name
     * when that is longer than two characters and by a numbered default otherwise; numbers outside
     * 1 to 3 show nothing. OK stops myRingtone when it is non-null, then stops all ringtones.
     */
    void showStopDialog(int numb, final Ringtone myRingtone) {
        if (numb == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435!");
            builder.setCancelable(false);
            if (screenSettings1.getString(SCREEN_SETTINGS_NAME1, "").length() > 2) {
                builder.setMessage("\u0421\u0440\u0430\u0431\u043e\u0442\u0430\u043b \u0414\u0430\u0442\u0447\u0438\u043a " + screenSettings1.getString(SCREEN_SETTINGS_NAME1, ""));
            } else {
                builder.setMessage("\u0421\u0440\u0430\u0431\u043e\u0442\u0430\u043b \u0414\u0430\u0442\u0447\u0438\u043a 1");
            }

            builder.setPositiveButton("\u041e\u041a", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int id) {
                    if (myRingtone != null) {
                        myRingtone.stop();
                    }
                    stopRingtones();
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (numb == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435!");
            builder.setCancelable(false);
            if (screenSettings2.getString(SCREEN_SETTINGS_NAME2, "").length() > 2) {
                builder.setMessage("\u0421\u0440\u0430\u0431\u043e\u0442\u0430\u043b \u0414\u0430\u0442\u0447\u0438\u043a " + screenSettings2.getString(SCREEN_SETTINGS_NAME2, ""));
            } else {
                builder.setMessage("\u0421\u0440\u0430\u0431\u043e\u0442\u0430\u043b \u0414\u0430\u0442\u0447\u0438\u043a 2");
            }

            builder.setPositiveButton("\u041e\u041a", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int id) {
                    if (myRingtone != null) {
                        myRingtone.stop();
                    }
                    stopRingtones();
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (numb == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435!");
            builder.setCancelable(false);
            if (screenSettings3.getString(SCREEN_SETTINGS_NAME3, "").length() > 2) {
                builder.setMessage("\u0421\u0440\u0430\u0431\u043e\u0442\u0430\u043b \u0414\u0430\u0442\u0447\u0438\u043a " + screenSettings3.getString(SCREEN_SETTINGS_NAME3, ""));
            } else {
                builder.setMessage("\u0421\u0440\u0430\u0431\u043e\u0442\u0430\u043b \u0414\u0430\u0442\u0447\u0438\u043a 3");
            }

            builder.setPositiveButton("\u041e\u041a", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int id) {
                    if (myRingtone != null) {
                        myRingtone.stop();
                    }
                    stopRingtones();
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Asks only when SEND_SMS is missing, and then requests READ_PHONE_STATE, SEND_SMS and
     * READ_SMS in one call. On releases before VERSION_CODES.M nothing is requested.
     */
    private void showPermission() {
        // Since Android 6.0 permissions are requested at runtime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionPhoneCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.SEND_SMS);
            if (permissionPhoneCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS},
                        REQUEST_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Only grantResults[0] decides which toast appears. That is the answer for
                // READ_PHONE_STATE, the first permission in the request array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "\u041e\u0442\u043b\u0438\u0447\u043d\u043e! \u0422\u0435\u043f\u0435\u0440\u044c \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "\u0414\u043b\u044f \u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u043e\u0439 \u0440\u0430\u0431\u043e\u0442\u044b \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0440\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c \u0441\u043e\u0432\u0435\u0440\u0448\u0430\u0442\u044c \u0437\u0432\u043e\u043d\u043a\u0438", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Created with a null Handler, so onReceiveResult runs on whichever thread delivers the
     * result; that is why it posts its work to the UI thread.
     */
    MyResultReceiver resultReceiver = new MyResultReceiver(null);

    @SuppressLint("ParcelCreator")
    class MyResultReceiver extends ResultReceiver {

        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // resultCode and resultData are not read, so any result triggers a full loadData.
            runOnUiThread(new UpdateUI("Result Received " + resultCode));
        }
    }

    /**
     * Runnable posted to the UI thread. updateString is stored, but run only reloads the data.
     */
    class UpdateUI implements Runnable {
        String updateString;

        public UpdateUI(String updateString) {
            this.updateString = updateString;
        }

        @Override
        public void run() {
            loadData();
        }
    }

    /**
     * stopPreviousRingtone stops only the last ringtone handed out by ringtoneManager. The sensor
     * ringtones come from the static RingtoneManager.getRingtone, so each one is stopped
     * separately below.
     */
    private void stopRingtones() {
        ringtoneManager.stopPreviousRingtone();

        if (ringtone1 != null) {
            ringtone1.stop();
        }

        if (ringtone2 != null) {
            ringtone2.stop();
        }

        if (ringtone3 != null) {
            ringtone3.stop();
        }

    }
}
