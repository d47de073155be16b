package com.qualevo.teplocomgsm10;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.telephony.SmsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does around the app in the tests: stored files, granted permissions, the widget
 * host, incoming SMS and the record of sent ones.
 */
final class TestSupport {

    static final String SIM = "+79001234567";

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static GlobalSettings settings() {
        GlobalSettings gs = new GlobalSettings(app());
        gs.loadData();
        return gs;
    }

    static StorageManager storage() {
        StorageManager sm = new StorageManager(app());
        sm.loadData();
        return sm;
    }

    /** Stores the device's SIM number in GlobalSettings, as Start's OK does. */
    static void registerSim(String number) {
        GlobalSettings gs = settings();
        gs.strSIMCard_Number = number;
        gs.saveData();
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** The launcher has accepted widget id 0, the one MainActivity updates. */
    static void bindWidgetZero() {
        shadowOf(AppWidgetManager.getInstance(app())).bindAppWidgetId(0, new ComponentName(app(), DateTimeAppWidget.class));
    }

    /** The phone can play the app's alarm tone, so RingtoneManager gives a Ringtone for it. */
    static void playableSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    static void clearSms() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** Shows the popup menu of a view, picks an item and returns the text of the last SMS sent. */
    static String pick(Activity activity, int view, int item) {
        activity.findViewById(view).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        return lastSms() == null ? null : lastSms().getText();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Starts ServiceCommunicator as the phone does, registering SMSReceiver (and the intent's receiver). */
    static ServiceController<ServiceCommunicator> startCommunicator(Intent intent) {
        return Robolectric.buildService(ServiceCommunicator.class, intent).create().startCommand(0, 1);
    }

    /**
     * What reaches a service on a phone: a copy of the started intent, made through a Parcel. Its
     * ResultReceiver is another object on the same binder. (Robolectric's ResultReceiver does not
     * pass a copy's results on to the original, so the first start keeps the intent itself.)
     */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    static final String NO_PERMISSION = "Настройте разршения приложения в настройках Вашего телефона.";

    /**
     * The phone's SmsManager, for every test (robolectric.properties): without SEND_SMS it refuses
     * to send with a SecurityException.
     */
    @Implements(SmsManager.class)
    public static class PhoneSmsManager extends ShadowSmsManager {
        @Implementation
        @Override
        protected void sendTextMessage(String destinationAddress, String scAddress, String text,
                                       PendingIntent sentIntent, PendingIntent deliveryIntent) {
            if (app().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Sending SMS message: uid does not have android.permission.SEND_SMS.");
            }
            super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        }
    }

    /** Delivers an SMS as the phone's SMS_RECEIVED broadcast. */
    static void receiveSms(String from, String body) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu(from, body)});
        app().sendBroadcast(intent);
        idle();
    }

    /** A GSM SMS-DELIVER PDU: no SMSC, the sender, UCS-2 text. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        boolean international = from.startsWith("+");
        String digits = international ? from.substring(1) : from;
        out.write(digits.length());
        out.write(international ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int low = digits.charAt(i) - '0';
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | low);
        }
        out.write(0x00);
        out.write(0x08);
        byte[] timestamp = {0x62, 0x21, 0x71, 0x21, 0x43, 0x00, 0x00};
        out.write(timestamp, 0, timestamp.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    static int drawableOf(android.view.View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
