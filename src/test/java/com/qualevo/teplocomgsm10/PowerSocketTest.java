/*
 * Robolectric tests of the PowerSocket screen. setUp clears sent SMS, registers the SIM, and seeds
 * the states 1, 0, XX, empty and 1 for sockets one to five, so every test opens the screen against
 * the same mix of on, off, absent and hidden sockets. The tests check the icons drawn from those
 * states, the UPR: SCT commands sent by each socket's popup and by the control popup, and the
 * call, refresh and back buttons.
 */
package com.qualevo.teplocomgsm10;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;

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
public class PowerSocketTest {

    /**
     * Button ids in socket order, so SOCKETS[n - 1] is socket n.
     */
    private static final int[] SOCKETS = {R.id.onPowerSocket1, R.id.onPowerSocket2, R.id.onPowerSocket3,
            R.id.onPowerSocket4, R.id.onPowerSocket5};

    @Before
    public void setUp() {
        clearSms();
        registerSim(SIM);
        StorageManager sm = storage();
        sm.setSCT1("1");
        sm.setSCT2("0");
        sm.setSCT3("XX");
        sm.setSCT4("");
        sm.setSCT5("1");
        sm.saveData();
    }

    private static PowerSocket open() {
        return Robolectric.buildActivity(PowerSocket.class).setup().get();
    }

    @Test
    public void socketStatesAreDrawnFromStorage() {
        PowerSocket activity = open();
        // State 1 draws the on icon and 0 the off icon. XX draws the disabled icon and makes the
        // button unclickable, while an empty state hides the button.
        assertEquals(R.drawable.rozetka_icon_on, drawableOf(activity.findViewById(R.id.onPowerSocket1)));
        assertEquals(R.drawable.hand_control_green, drawableOf(activity.findViewById(R.id.AutoSocket)));
        assertEquals(R.drawable.rozetka_icon_off, drawableOf(activity.findViewById(R.id.onPowerSocket2)));
        assertEquals(R.drawable.rozetka_icon_disable, drawableOf(activity.findViewById(R.id.onPowerSocket3)));
        assertFalse(activity.findViewById(R.id.onPowerSocket3).isClickable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.onPowerSocket4).getVisibility());
        assertEquals(R.drawable.rozetka_icon_on, drawableOf(activity.findViewById(R.id.onPowerSocket5)));
    }

    @Test
    public void eachSocketPopupSwitchesItsSocket() {
        PowerSocket activity = open();
        // Without SEND_SMS nothing is sent and the screen says why.
        assertNull(pick(activity, SOCKETS[0], R.id.menu_industry_8));
        // The toast explains the refusal, and the call button also sends nothing while SEND_SMS is
        // missing.
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnCall).performClick();
        assertNull(lastSms());
        grant(Manifest.permission.SEND_SMS);
        for (int n = 1; n <= 5; n++) {
            // Item 7 switches socket n off and item 8 switches it on; for n = 3 they send UPR:
            // SCT3=0; and UPR: SCT3=1;.
            assertEquals("UPR: SCT" + n + "=0;", pick(activity, SOCKETS[n - 1], R.id.menu_industry_7));
            assertEquals("UPR: SCT" + n + "=1;", pick(activity, SOCKETS[n - 1], R.id.menu_industry_8));
        }
        assertEquals(SIM, lastSms().getDestinationAddress());
    }

    @Test
    public void controlPopupStoresManualModeOrSendsAutoModes() {
        grant(Manifest.permission.SEND_SMS);
        PowerSocket activity = open();
        // Item 1 sends nothing and stores manual mode 8 in strSMSUPRSCT. Items 2 and 3 send modes
        // 2 and 3 for SCT1, with no trailing semicolon.
        assertNull(pick(activity, R.id.AutoSocket, R.id.menu_industry_1));
        assertEquals("8", settings().strSMSUPRSCT);
        assertEquals("UPR: SCT1=2", pick(activity, R.id.AutoSocket, R.id.menu_industry_2));
        assertEquals("UPR: SCT1=3", pick(activity, R.id.AutoSocket, R.id.menu_industry_3));
    }

    @Test
    public void callRefreshAndBack() {
        grant(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        PowerSocket activity = open();
        activity.findViewById(R.id.btnCall).performClick();
        // The call button sends the bare UPR: SCT request.
        assertEquals("UPR: SCT", lastSms().getText());

        activity.findViewById(R.id.view_refresh3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("?", lastSms().getText());

        activity.findViewById(R.id.backViewControlSockets).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
