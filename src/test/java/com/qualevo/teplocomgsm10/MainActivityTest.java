/*
 * Robolectric tests of MainActivity. setUp clears sent SMS, binds widget zero, makes sounds
 * playable and marks the app as visited. Tests then seed StorageManager or GlobalSettings, launch
 * the activity, and check the drawn texts and icons, the codes written to the DateTimeAppWidget
 * preference files, and the SMS sent from buttons and popups. They also check the screens started
 * from the drawer and the links. Permission-gated actions are tried before and after grant, which
 * covers both the request intent and the sent message.
 */
package com.qualevo.teplocomgsm10;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static com.qualevo.teplocomgsm10.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        clearSms();
        bindWidgetZero();
        playableSounds();
        // The first launch's registration screen is covered by firstLaunchOpensStartOnce.
        app().getSharedPreferences("my_settings", 0).edit().putBoolean("hasVisited", true).commit();
    }

    /**
     * setup runs create, start and resume, so the readings are drawn and the widget codes written
     * by the time this returns.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the key was never written, which makes a missing code visible.
     */
    private static String widgetCode(String file, String key) {
        return app().getSharedPreferences(file, 0).getString(key, null);
    }

    /**
     * Widget codes live in preference files named after this class. The file with suffix 2 holds
     * T1_Value and the one with suffix 3 holds T2_Value.
     */
    private static final String CODES = "com.qualevo.teplocomgsm10.DateTimeAppWidget";

    /**
     * Seeds and saves the readings the main tiles draw from; in1 goes to VHOD_Value, the first
     * sensor's state.
     */
    private static void store(String t1, String t2, String u220, String in1) {
        StorageManager sm = storage();
        sm.setT1_Value(t1);
        sm.setT2_Value(t2);
        sm.setU220_Value(u220);
        sm.setVHOD_Value(in1);
        sm.saveData();
    }

    @Test
    public void firstLaunchOpensStartOnce() {
        // Clearing my_settings removes hasVisited, so the first launch opens Start and sets the
        // flag that keeps the second launch on the main screen.
        app().getSharedPreferences("my_settings", 0).edit().clear().commit();
        MainActivity first = launch();
        assertEquals(Start.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        MainActivity second = launch();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void showsStoredReadingsAndWritesWidgetCodes() {
        store("20", "15", "OK", "");
        StorageManager sm = storage();
        sm.setT4_Value("22");
        // SCT states 1 and 0 both count as present and XX as absent, so sockets 2 and 4 are listed
        // while 3 is skipped.
        sm.setSCT2("1");
        sm.setSCT3("XX");
        sm.setSCT4("0");
        sm.saveData();
        MainActivity activity = launch();

        assertEquals("20\u00B0", text(activity, R.id.T2_Value));
        assertEquals("15\u00B0", text(activity, R.id.T1_Value));
        assertEquals("OK", text(activity, R.id.U220_Value));
        assertEquals(R.drawable.energy_green, drawableOf(activity.findViewById(R.id.imageButton6)));
        assertEquals("Датчик 1", text(activity, R.id.sensor_tv1));
        assertEquals(R.drawable.sensor_green, drawableOf(activity.findViewById(R.id.otpBATAREY)));
        // Sockets 2 and 4 are present, so they fill the first two slots.
        assertEquals("Розетка №2", text(activity, R.id.socket_info2));
        assertEquals("15\u00B0", text(activity, R.id.socket_temp2));
        assertEquals("Розетка №4", text(activity, R.id.socket_info3));
        assertEquals("22\u00B0", text(activity, R.id.socket_temp3));
        // A slot left without a socket to fill it stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.socket_pb4).getVisibility());

        // Trace: T1_Value 20 is written under appwidget_10 in file 2 and T2_Value 15 under
        // appwidget_20 in file 3. With mains OK and the sensor normal, the status code is 9.
        assertEquals("20", widgetCode(CODES + "2", "appwidget_10"));
        assertEquals("15", widgetCode(CODES + "3", "appwidget_20"));
        assertEquals("9", widgetCode(CODES, "appwidget_0"));
    }

    @Test
    public void mainsOffIsShownAsNo() {
        // Mains NO turns the energy icon red and sets the status code to 0.
        store("20", "15", "NO", "");
        MainActivity activity = launch();
        assertEquals("NO", text(activity, R.id.U220_Value));
        assertEquals(R.drawable.energy_red, drawableOf(activity.findViewById(R.id.imageButton6)));
        assertEquals("0", widgetCode(CODES, "appwidget_0"));
    }

    @Test
    public void temperatureBandsGiveWidgetCodes() {
        // T1 alone: the band of T1 is the last code written.
        String[][] t1 = {{"17", "4"}, {"18", "3"}, {"44", "3"}, {"45", "5"}};
        // Each pair is a T1 reading and its expected code: below 18 gives 4, 18 to 44 gives 3, and
        // 45 and up gives 5. Both sides of each bound are checked.
        for (String[] c : t1) {
            store(c[0], "", "", "");
            launch();
            assertEquals("T1 " + c[0], c[1], widgetCode(CODES, "appwidget_0"));
        }
        // T1 and T2 without mains: the band of T2 is the last code written.
        String[][] t2 = {{"9", "7"}, {"10", "6"}, {"33", "6"}, {"34", "8"}};
        // With T1 at 20, a T2 below 10 gives 7, 10 to 33 gives 6, and 34 and up gives 8.
        for (String[] c : t2) {
            store("20", c[0], "", "");
            launch();
            assertEquals("T2 " + c[0], c[1], widgetCode(CODES, "appwidget_0"));
        }
    }

    @Test
    public void refreshAsksThenSendsQuestionMarkToStoredNumber() {
        registerSim(SIM);
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        MainActivity activity = launch();
        // Refresh opens a confirmation dialog. Pressing its positive button sends the request, and
        // idle runs the main-thread work it posted.
        activity.findViewById(R.id.view_refresh).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The refresh command is a single question mark sent to the registered SIM number.
        assertEquals(SIM, lastSms().getDestinationAddress());
        assertEquals("?", lastSms().getText());
    }

    @Test
    public void refreshWithoutNumberShowsToast() {
        MainActivity activity = launch();
        activity.findViewById(R.id.view_refresh).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With no number registered, no SMS goes out and a toast asks for the SIM number.
        assertNull(lastSms());
        assertEquals("Введите номер Sim карты Теплокома", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callButtonSendsToNumberStoredInSettingsAfterRestart() {
        registerSim(SIM);
        MainActivity activity = launch();
        activity.findViewById(R.id.btnCall).performClick();
        // The first click, made without SEND_SMS, sends nothing and starts the permission request
        // instead.
        assertNull(lastSms());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(activity));
        grant(Manifest.permission.SEND_SMS);
        activity.findViewById(R.id.btnCall).performClick();
        assertEquals(SIM, lastSms().getDestinationAddress());
        assertEquals("?", lastSms().getText());
    }

    @Test
    public void boilerPopupInModeZeroSendsUprCommands() {
        registerSim(SIM);
        GlobalSettings gs = settings();
        // Mode 0 is the mode in which the boiler popup is offered.
        gs.strREG = "0";
        gs.saveData();
        MainActivity activity = launch();
        // Without SEND_SMS nothing is sent and the permission is asked for.
        assertNull(pick(activity, R.id.imageButton, R.id.menu_industry_13));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(activity));
        grant(Manifest.permission.SEND_SMS);
        // pick returns the SMS text sent after choosing the menu item, or null when nothing was
        // sent. Item 13 switches the boiler on and item 14 switches it off.
        assertEquals("PROG:UPR=1;", pick(activity, R.id.imageButton, R.id.menu_industry_13));
        assertEquals("PROG:UPR=0;", pick(activity, R.id.imageButton, R.id.menu_industry_14));
        assertEquals(SIM, lastSms().getDestinationAddress());
    }

    @Test
    public void boilerPopupOutsideModeZeroIsNotShown() {
        GlobalSettings gs = settings();
        gs.strREG = "1";
        gs.saveData();
        MainActivity activity = launch();
        View boiler = activity.findViewById(R.id.imageButton);
        boiler.performClick();
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        // Outside mode 0 the boiler button is made unclickable, so clicking it shows no popup.
        assertFalse(boiler.isClickable());
    }

    private static void choose(MainActivity activity, int item) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the drawer's item listener the same way a tap would.
        navigation.getMenu().performIdentifierAction(item, 0);
    }

    private static String next(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Permission requests are implicit intents with no component, so their action is returned
        // instead of a class name.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void drawerOpensItsScreens() {
        MainActivity activity = launch();
        choose(activity, R.id.phone_number_settings_menu);
        assertEquals(Start.class.getName(), next(activity));
        choose(activity, R.id.general_settings_menu);
        assertEquals(ProgrammSettings.class.getName(), next(activity));
        choose(activity, R.id.message_log_menu);
        // The message log needs READ_SMS and SEND_SMS; until they are granted, the drawer item
        // requests them instead of opening the log.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(activity));
        grant(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        choose(activity, R.id.message_log_menu);
        assertEquals(MessageBox.class.getName(), next(activity));
    }

    @Test
    public void themeDialogSavesChosenTheme() {
        MainActivity activity = launch();
        choose(activity, R.id.change_style_menu);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 and confirming saves theme 1 and restarts the screen: the activity
        // finishes and starts MainActivity again.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", storage().getTheme());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    @Test
    public void aboutDialogShows() {
        MainActivity activity = launch();
        choose(activity, R.id.about_app_menu);
        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("О Программе", about.getTitle().toString());
        // The about text includes the app's version number.
        assertTrue(about.getMessage().toString().contains("1.44"));
    }

    @Test
    public void linksOpenThresholdsAndSockets() {
        MainActivity activity = launch();
        activity.findViewById(R.id.view_settings).performClick();
        assertEquals(NNSSS.class.getName(), next(activity));
        MainActivity other = launch();
        other.findViewById(R.id.view_power_socket).performClick();
        assertEquals(PowerSocket.class.getName(), next(other));
    }

    @Test
    public void sensorAlarmPaintsIconShowsDialogAndWritesCode() {
        // VHOD_Value 1 under the default sensor settings is an alarm. It gives an orange icon, a
        // dialog naming sensor 1, and status code 2.
        store("20", "15", "OK", "1");
        MainActivity activity = launch();
        assertEquals(R.drawable.sensor_orange, drawableOf(activity.findViewById(R.id.otpBATAREY)));
        ShadowAlertDialog alarm = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Сработал Датчик 1", alarm.getMessage().toString());
        assertEquals("2", widgetCode(CODES, "appwidget_0"));
    }

    @Test
    public void sensorTwoAlarmsWhileSensorOneHasNoValue() {
        store("20", "15", "OK", "");
        StorageManager sm = storage();
        // VHOD_Value1 is the second sensor's state, and it raises its own alarm while the first
        // sensor's value is empty.
        sm.setVHOD_Value1("1");
        sm.saveData();
        MainActivity activity = launch();
        assertEquals("Сработал Датчик 2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(R.drawable.sensor_orange, drawableOf(activity.findViewById(R.id.onTermo2)));
    }

    @Test
    public void sensorTypeInvertsNormalAndAlarm() {
        SharedPreferences.Editor sensors = app().getSharedPreferences("status_settings", 0).edit();
        // sensor_type true inverts the sensor: 1 becomes normal with code 1, and 0 becomes the
        // alarm with code 2.
        sensors.putBoolean("sensor_type", true).commit();
        store("20", "15", "OK", "1");
        MainActivity normal = launch();
        assertEquals(R.drawable.sensor_green, drawableOf(normal.findViewById(R.id.otpBATAREY)));
        assertEquals("1", widgetCode(CODES, "appwidget_0"));

        store("20", "15", "OK", "0");
        MainActivity alarm = launch();
        assertEquals(R.drawable.sensor_orange, drawableOf(alarm.findViewById(R.id.otpBATAREY)));
        assertEquals("2", widgetCode(CODES, "appwidget_0"));
    }

    @Test
    public void disabledSensorIsGreyAndWritesNoCode() {
        // sensor_state false disables the sensor. The icon turns grey and no alarm code is
        // written, so the status stays at 9.
        app().getSharedPreferences("status_settings", 0).edit().putBoolean("sensor_state", false).commit();
        store("20", "15", "OK", "1");
        MainActivity activity = launch();
        assertEquals(R.drawable.sensor_grey, drawableOf(activity.findViewById(R.id.otpBATAREY)));
        assertEquals("9", widgetCode(CODES, "appwidget_0"));
    }
}
