/*
 * Drives NNSSS, the thresholds screen, and the TK, TO, Prog1 and Prog2 screens it links to. The
 * tests check the SMS each button or popup item sends to the saved SIM number, and the screen each
 * link starts. They also check the default thresholds saved on first open and how sends fail
 * without the number or SEND_SMS. GlobalSettings is seeded before opening a screen because each
 * screen reads its thresholds and SIM number during setup. pick clicks a view, chooses a popup
 * item and returns the last SMS text.
 */
package com.qualevo.teplocomgsm10;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.qualevo.teplocomgsm10.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThresholdsTest {

    @Before
    public void setUp() {
        // Without this, a message from an earlier step could make pick return text when the
        // current action sent nothing.
        clearSms();
    }

    private static NNSSS open() {
        return Robolectric.buildActivity(NNSSS.class).setup().get();
    }

    @Test
    public void firstOpenSavesDefaultThresholds() {
        // With no settings file, opening the screen saves the defaults TMIN 21, TMAX 27 and TP 15.
        open();
        GlobalSettings gs = settings();
        assertEquals("21", gs.strTMIN);
        assertEquals("27", gs.strTMAX);
        assertEquals("15", gs.strTP);
    }

    @Test
    public void buttonsAndPopupsSendTheirCommands() {
        registerSim(SIM);
        grant(Manifest.permission.SEND_SMS);
        NNSSS activity = open();

        // btnCall sends the bare "PROG:" to the saved number.
        activity.findViewById(R.id.btnCall).performClick();
        assertEquals("PROG:", lastSms().getText());
        assertEquals(SIM, lastSms().getDestinationAddress());

        activity.findViewById(R.id.view_refresh2).performClick();
        // The refresh view only opens a dialog; "?" is sent after its positive button and a looper
        // idle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("?", lastSms().getText());

        // The battery popup sends OUT=0 or OUT=1, and the 220 V popup sends U220=0 or U220=1. The
        // thermo popup sends OUT, OUT=2 or OUT=3, and SCT1=2 or SCT1=3 with no semicolon.
        assertEquals("UPR: OUT=0;", pick(activity, R.id.otpBATAREY, R.id.menu_industry_9));
        assertEquals("UPR: OUT=1;", pick(activity, R.id.otpBATAREY, R.id.menu_industry_10));
        assertEquals("PROG:U220=0;", pick(activity, R.id.otp220, R.id.menu_industry_7));
        assertEquals("PROG:U220=1;", pick(activity, R.id.otp220, R.id.menu_industry_8));
        assertEquals("UPR: OUT;", pick(activity, R.id.otpTermo, R.id.menu_industry_1));
        // Item 1 also saves "8" as strSMSUPR.
        assertEquals("8", settings().strSMSUPR);
        assertEquals("UPR: OUT=2;", pick(activity, R.id.otpTermo, R.id.menu_industry_2));
        assertEquals("UPR: OUT=3;", pick(activity, R.id.otpTermo, R.id.menu_industry_3));
        assertEquals("UPR: SCT1=2", pick(activity, R.id.otpTermo, R.id.menu_industry_5));
        assertEquals("UPR: SCT1=3", pick(activity, R.id.otpTermo, R.id.menu_industry_6));
    }

    @Test
    public void manualModeShowsTheReportedBoilerState() {
        GlobalSettings gs = settings();
        gs.strTMIN = "21";
        gs.strTMAX = "27";
        gs.strNetwork = "1";
        gs.strSMSUPR = "8";
        gs.strUPR = "1";
        gs.saveData();
        // With these saved values the boiler view's background is boiler_icon_on.
        assertEquals(R.drawable.boiler_icon_on, drawableOf(open().findViewById(R.id.otpBATAREY)));
    }

    @Test
    public void sendsWithoutSmsPermissionAreReportedNotThrown() {
        registerSim(SIM);
        // SEND_SMS is not granted. btnCall and three thermo items must each show NO_PERMISSION,
        // and pick returns null because nothing was recorded. Prog2 shows the same toast and still
        // finishes.
        NNSSS activity = open();
        activity.findViewById(R.id.btnCall).performClick();
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        for (int item : new int[]{R.id.menu_industry_3, R.id.menu_industry_5, R.id.menu_industry_6}) {
            assertNull(pick(activity, R.id.otpTermo, item));
            assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        }

        Prog2 prog2 = Robolectric.buildActivity(Prog2.class).setup().get();
        prog2.findViewById(R.id.btnBalance).performClick();
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        assertTrue(prog2.isFinishing());
    }

    @Test
    public void prog2WithoutSimNumberShowsToast() {
        // The permission is granted but no number is saved, so Prog2 shows its own error toast and
        // sends nothing.
        grant(Manifest.permission.SEND_SMS);
        Prog2 prog2 = Robolectric.buildActivity(Prog2.class).setup().get();
        prog2.findViewById(R.id.btnBalance).performClick();
        assertEquals("Ошибка! Зарегистрируйте Teplocom GSM!", ShadowToast.getTextOfLatestToast());
        assertNull(lastSms());
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call sees what its own
     * click started.
     */
    private static Intent after(Activity activity, int view) {
        activity.findViewById(view).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirScreens() {
        NNSSS activity = open();
        assertEquals(Prog1.class.getName(), after(activity, R.id.onVHODd).getComponent().getClassName());
        assertEquals(TO.class.getName(), after(activity, R.id.onTermo2).getComponent().getClassName());
        assertEquals(TK.class.getName(), after(activity, R.id.imageButton4).getComponent().getClassName());
        // The three sensor views open SensorActivity with sensor_numb 1, 2 and 3 in order.
        int[] sensors = {R.id.changeSensorView1, R.id.changeSensorView2, R.id.changeSensorView3};
        for (int i = 0; i < sensors.length; i++) {
            Intent sensor = after(activity, sensors[i]);
            assertEquals(SensorActivity.class.getName(), sensor.getComponent().getClassName());
            assertEquals(i + 1, sensor.getIntExtra("sensor_numb", 0));
        }
        assertEquals(PowerSocket.class.getName(), after(activity, R.id.goToControlSocketView).getComponent().getClassName());
        // The back view opens MainActivity and finishes NNSSS.
        assertEquals(MainActivity.class.getName(), after(activity, R.id.myBackViewSettingsThresholds).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Saves the SIM number and all four thresholds in one write, so each screen below loads them
     * on setup.
     */
    private static void storeThresholds(String tmin, String tmax, String tp, String tu) {
        GlobalSettings gs = settings();
        gs.strSIMCard_Number = SIM;
        gs.strTMIN = tmin;
        gs.strTMAX = tmax;
        gs.strTP = tp;
        gs.strTU = tu;
        gs.saveData();
    }

    @Test
    public void thresholdScreensSendTheStoredOrChosenValue() {
        // TK sends the stored TMIN and finishes, and TO sends TMAX. Prog1 sends TP in the form
        // "PROG:TP=12;". Prog2's seek bar starts at the stored TU 3, but the SMS carries the bar's
        // new value 7.
        storeThresholds("23", "28", "12", "3");
        grant(Manifest.permission.SEND_SMS);

        TK tk = Robolectric.buildActivity(TK.class).setup().get();
        tk.findViewById(R.id.btnBalance).performClick();
        assertEquals("PROG: TMIN=23", lastSms().getText());
        assertTrue(tk.isFinishing());

        TO to = Robolectric.buildActivity(TO.class).setup().get();
        to.findViewById(R.id.btnBalance).performClick();
        assertEquals("PROG: TMAX=28", lastSms().getText());

        Prog1 prog1 = Robolectric.buildActivity(Prog1.class).setup().get();
        prog1.findViewById(R.id.btnBalance).performClick();
        assertEquals("PROG:TP=12;", lastSms().getText());

        Prog2 prog2 = Robolectric.buildActivity(Prog2.class).setup().get();
        SeekBar seekBar = (SeekBar) prog2.findViewById(R.id.seekBar);
        assertEquals(3, seekBar.getProgress());
        seekBar.setProgress(7);
        prog2.findViewById(R.id.btnBalance).performClick();
        assertEquals("PROG:TU=7;", lastSms().getText());
        assertEquals(SIM, lastSms().getDestinationAddress());
    }
}
