/*
 * Keeps one SMSReceiver registered for incoming SMS broadcasts for as long as the service lives.
 * Screens subscribe or unsubscribe a ResultReceiver by starting the service with "receiver" and
 * "Action" extras.
 */
package com.qualevo.teplocomgsm10;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.ResultReceiver;

public class ServiceCommunicator extends Service {

    private SMSReceiver mSMSreceiver;

    private IntentFilter mIntentFilter;

    @Override
    public void onCreate() {
        super.onCreate();
        mSMSreceiver = new SMSReceiver();
        mIntentFilter = new IntentFilter();
        // The receiver is registered in code with this filter, so it only gets SMS broadcasts
        // while this service exists.
        mIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(mSMSreceiver, mIntentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // A sticky restart can hand this method a null intent; the exception that follows is
            // caught below, and nothing is added or removed.
            ResultReceiver recv = (ResultReceiver) intent.getParcelableExtra("receiver");

            String str = intent.getStringExtra("Action");
            if (str != null && str.length() > 0) {
                // Only the exact value "Add" subscribes; any other non-empty action, such as
                // "Remove", unsubscribes.
                if (str.equals("Add")) {
                    mSMSreceiver.addNotifier(recv);
                } else {
                    mSMSreceiver.removeNotifier(recv);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are dropped before the broadcast receiver itself is unregistered.
        mSMSreceiver.removeAllNotifiers();
        unregisterReceiver(mSMSreceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; callers reach the service only through startService intents.
        return null;
    }
}
