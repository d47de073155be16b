/*
 * Checks Start, the registration screen. OK saves the number with "+7", dials it and sets the
 * default balance code. OK asks for each missing permission before any call is placed. A finished
 * call returns to MainActivity exactly once while the screen exists. Pausing saves the fields, and
 * an empty number only shows a toast. pressOk and mainScreensStarted let later tests repeat the OK
 * press and count main-screen starts from the queue of started activities.
 */
package com.qualevo.teplocomgsm10;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.qualevo.teplocomgsm10.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void okSavesNumberWithPlusSevenAndDialsIt() {
        // For "89001234567" the leading 8 becomes "+7", giving "+79001234567". That number is
        // saved and dialled as "tel:+79001234567", and the application object holds "#100".
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ((TextView) start.findViewById(R.id.editText2)).setText("89001234567");
        start.findViewById(R.id.reg_accept_view).performClick();

        assertEquals("+79001234567", settings().strSIMCard_Number);
        Intent call = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+79001234567", call.getDataString());
        assertEquals("#100", ((MySinglton) app()).getBalans());
    }

    /**
     * Returns the controller rather than the activity, so a test can still drive pause, stop and
     * destroy afterwards.
     */
    private static ActivityController<Start> pressOk() {
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
        ((TextView) controller.get().findViewById(R.id.editText2)).setText("89001234567");
        controller.get().findViewById(R.id.reg_accept_view).performClick();
        return controller;
    }

    @Test
    public void okAsksForEveryMissingPermissionBeforeCalling() {
        // With only READ_PHONE_STATE granted, OK asks for SEND_SMS. Once SEND_SMS is also granted,
        // it asks for CALL_PHONE. The loop then requires every started intent to be a permission
        // request, so no call is placed without CALL_PHONE.
        grant(Manifest.permission.READ_PHONE_STATE);
        Start start = pressOk().get();
        assertTrue(Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.SEND_SMS));

        grant(Manifest.permission.SEND_SMS);
        start = pressOk().get();
        assertTrue(Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        for (Intent intent; (intent = shadowOf(start).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, intent.getAction());
        }
    }

    /**
     * Counts only intents aimed at MainActivity and skips others, such as the call. Because the
     * queue is drained, a later call counts only starts made after this one.
     */
    private static int mainScreensStarted(Start start) {
        int count = 0;
        for (Intent intent; (intent = shadowOf(start).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void callEndReturnsToMainScreenOnceAndNotAfterTheScreenIsGone() {
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        ActivityController<Start> controller = pressOk();
        Start start = controller.get();
        // OK is pressed a second time, yet one OFFHOOK-to-IDLE cycle must still start MainActivity
        // only once.
        start.findViewById(R.id.reg_accept_view).performClick();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) start.getSystemService(Context.TELEPHONY_SERVICE));

        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Runs queued main-looper tasks before counting, so a start posted from the call-state
        // callback is seen.
        idle();
        assertEquals(1, mainScreensStarted(start));

        // Once the screen is destroyed, another call cycle must start nothing, so the call
        // listener must not act after the screen is gone.
        controller.pause().stop().destroy();
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(0, mainScreensStarted(start));
    }

    @Test
    public void leavingSavesBalanceCodeWithHashes() {
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
        ((TextView) controller.get().findViewById(R.id.editText2)).setText("89001234567");
        ((TextView) controller.get().findViewById(R.id.editTextStart)).setText("*102*1#");
        controller.pause();

        assertEquals("#102#1#", settings().strBalanceQuery);
        assertEquals("+79001234567", settings().strSIMCard_Number);
    }

    @Test
    public void okWithoutNumberShowsToastAndSavesNothing() {
        // An empty number gives the toast. loadData returning false shows no settings file was
        // written, and no activity is started.
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.reg_accept_view).performClick();

        assertEquals("Введите номер Sim карты Теплокома", ShadowToast.getTextOfLatestToast());
        assertFalse(new GlobalSettings(app()).loadData());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
