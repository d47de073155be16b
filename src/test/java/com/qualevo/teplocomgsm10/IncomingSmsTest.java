/*
 * Robolectric tests of incoming SMS handling. Each test starts ServiceCommunicator through
 * TestSupport and feeds a message with receiveSms. It then checks what was stored in
 * StorageManager and GlobalSettings, which notifications were posted under ids 101 and 102, and
 * what an open MainActivity shows. setUp registers the SIM number, binds widget zero and clears
 * SMSReceiver.notificationAlarm, so every test begins with a known sender and no pending
 * notification thread.
 */
package com.qualevo.teplocomgsm10;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.qualevo.teplocomgsm10.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {

    /**
     * These are the notification ids the assertions expect: 101 for leak, battery and sensor
     * messages, and 102 for mains and boiler messages.
     */
    private static final int NOTIFY_ID = 101;
    private static final int NOTIFY_ID2 = 102;

    @Before
    public void setUp() {
        registerSim(SIM);
        bindWidgetZero();
        // notificationAlarm is static and can survive from an earlier test, so resetting it lets
        // the checks tell whether this test's message scheduled a thread.
        SMSReceiver.notificationAlarm = null;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String notificationText(int id) {
        Notification notification = shadowOf(notifications()).getNotification(id);
        // Returns null when nothing was posted under the id, so a missing notification can be
        // asserted without throwing.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The text of a notification that a phone posts: one without a small icon is refused. */
    private static String postedText(int id) {
        assertNotNull(shadowOf(notifications()).getNotification(id).getSmallIcon());
        return notificationText(id);
    }

    @Test
    public void readingsAreSavedAndTheOpenScreenReloads() {
        // Setting hasVisited skips the first-launch registration screen, so MainActivity stays in
        // front.
        app().getSharedPreferences("my_settings", 0).edit().putBoolean("hasVisited", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The phone starts the service that MainActivity asked for, with its result receiver.
        startCommunicator(shadowOf(app()).getNextStartedService());

        // Trace: T0=21 is stored as T1_Value and T1=15 as T2_Value, one slot above the tag number.
        // U220=OK is stored as НОРМА while the screen shows OK.
        receiveSms(SIM, ":T0=21;T1=15;U220=OK;");

        StorageManager sm = storage();
        assertEquals("21", sm.getT1_Value());
        assertEquals("15", sm.getT2_Value());
        assertEquals("НОРМА", sm.getU220_Value());
        assertFalse(sm.getT1_Time().isEmpty());
        // The T2_Value view shows the T0 reading with a degree sign appended.
        assertEquals("21\u00B0", ((TextView) activity.findViewById(R.id.T2_Value)).getText().toString());
        assertEquals("OK", ((TextView) activity.findViewById(R.id.U220_Value)).getText().toString());

        // In mode "0" the thermostat icon shows the boiler state that the reply gives.
        receiveSms(SIM, "PROG:REG=0;UPR=0;");
        assertEquals(R.drawable.sensor_grey, drawableOf(activity.findViewById(R.id.imageButton)));
    }

    @Test
    public void alarmMainsAndBoilerRepliesPostNotifications() {
        startCommunicator(new Intent(app(), ServiceCommunicator.class));

        receiveSms(SIM, ":VHOD=AVARIA;");
        // Each later message replaces the notification under the same id, so every assertion reads
        // the newest text.
        assertEquals("ПРОТЕЧКА! АВАРИЯ!", postedText(NOTIFY_ID));
        receiveSms(SIM, ":VHOD=NORMA;");
        assertEquals("Датчик протечки! Норма!", postedText(NOTIFY_ID));
        receiveSms(SIM, "AKB=0 INFORMATOR OTKL;");
        assertEquals("Внимание отключение АКБ!", postedText(NOTIFY_ID));
        receiveSms(SIM, "U220=NO;");
        assertEquals("СЕТЬ 220В! ОТСУТСТВУЕТ!", postedText(NOTIFY_ID2));
        receiveSms(SIM, "U220=OK;");
        assertEquals("Сеть 220В! Норма!", postedText(NOTIFY_ID2));
        receiveSms(SIM, ":UPR=OK;");
        assertEquals("Котёл Включен! Норма!", postedText(NOTIFY_ID2));
        receiveSms(SIM, ":UPR=NO;");
        assertEquals("Котёл Отключен! Норма!", postedText(NOTIFY_ID2));
    }

    @Test
    public void progReplyUpdatesSettings() {
        startCommunicator(new Intent(app(), ServiceCommunicator.class));
        // The PROG: prefix routes these values to GlobalSettings rather than to the readings in
        // StorageManager.
        receiveSms(SIM, "PROG:TMIN=5;TMAX=30;TP=10;REG=1;");
        GlobalSettings gs = settings();
        assertEquals("5", gs.strTMIN);
        assertEquals("30", gs.strTMAX);
        assertEquals("10", gs.strTP);
        assertEquals("1", gs.strREG);
    }

    @Test
    public void balanceReplyIsSaved() {
        startCommunicator(new Intent(app(), ServiceCommunicator.class));
        // The whole body is saved as the balance, not just the amount, and the keyword is accepted
        // in either letter case.
        receiveSms(SIM, "Баланс 120.50 р.");
        assertEquals("Баланс 120.50 р.", storage().getBalance());
        receiveSms(SIM, "БАЛАНС 99 р.");
        assertEquals("БАЛАНС 99 р.", storage().getBalance());
    }

    @Test
    public void messagesNotFromTheRegisteredNumberAreIgnored() {
        startCommunicator(new Intent(app(), ServiceCommunicator.class));
        // A sender other than the registered SIM leaves readings, sensor state, settings and the
        // notification thread untouched.
        receiveSms("+79990000000", ":T0=5;");
        receiveSms("+79990000000", ":IN1=1;");
        receiveSms("+79990000000", "PROG:TMIN=5;");
        assertEquals("", storage().getT1_Value());
        assertEquals("", storage().VHOD_Value);
        assertEquals("", settings().strTMIN);
        assertNull(SMSReceiver.notificationAlarm);
        // With no number registered, even the device's own number is not trusted.
        registerSim("");
        receiveSms(SIM, ":T0=5;");
        assertEquals("", storage().getT1_Value());
        assertNull(notificationText(NOTIFY_ID));
    }

    private static void sensorSettings(String active, String type) {
        StorageManager sm = storage();
        sm.set_act_sensor1(active);
        sm.set_type_sensor1(type);
        sm.saveData();
    }

    /** Sends one sensor message and tells whether the delayed "new message" notification came. */
    private static boolean notifiedAfter(String message) throws InterruptedException {
        // Clearing the notifications and the thread handle first makes each call independent of
        // the previous message.
        notifications().cancelAll();
        SMSReceiver.notificationAlarm = null;
        receiveSms(SIM, message);
        if (SMSReceiver.notificationAlarm == null) {
            return false;
        }
        // join waits for the delayed notification thread to finish before its notification is
        // read.
        SMSReceiver.notificationAlarm.join();
        return "Получено новое сообщение от информатора".equals(notificationText(NOTIFY_ID));
    }

    @Test
    public void sensorMessagesNotifyByTypeAndState() throws InterruptedException {
        startCommunicator(new Intent(app(), ServiceCommunicator.class));
        // No settings yet: enabled, normally open (NR), so a closed contact "1" alarms.
        assertTrue(notifiedAfter(":IN1=1;"));
        assertFalse(notifiedAfter(":IN1=0;"));
        // With type NZ the states swap, so 0 alarms and 1 does not; with the sensor disabled
        // neither state notifies.
        sensorSettings("enable", "NZ");
        assertTrue(notifiedAfter(":IN1=0;"));
        assertFalse(notifiedAfter(":IN1=1;"));
        sensorSettings("disable", "NZ");
        assertFalse(notifiedAfter(":IN1=0;"));
    }
}
