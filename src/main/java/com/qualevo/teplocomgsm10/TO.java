/*
 * Lets the user pick an upper temperature threshold from 0 to 100 and sends it by SMS as "PROG:
 * TMAX=<value>" to the SIM number saved in GlobalSettings, then finishes. onStart loads the stored
 * TMAX into the picker and registers MyResultReceiver with ServiceCommunicator through an "Add"
 * intent. onDestroy sends "Remove" with that same receiver. Any result received triggers a reload
 * of the stored value on the UI thread.
 */
package com.qualevo.teplocomgsm10;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

public class TO extends AppCompatActivity{
    private TextView mTextVal;
    private NumberPicker myNumberPicker;
public Button btnstart;
    public static String strNumberGSM;

    /**
     * Its Handler is null, so callbacks are not posted to the main looper. The same instance is
     * passed for both Add and Remove.
     */
    MyResultReceiver resultReceiver = new MyResultReceiver(null);
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.temp_to);
        myNumberPicker=findViewById(R.id.editText);
        btnstart = (Button) findViewById(R.id.btnBalance);
        myNumberPicker.setMinValue(0);
        myNumberPicker.setMaxValue(100);
        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (myNumberPicker == null) {
                    Toast.makeText(TO.this, "Введите номер Sim карты Теплокома", Toast.LENGTH_LONG).show();
                }else{
                    GlobalSettings gs;
                    gs = new GlobalSettings(TO.this);
                    // Loaded again on each tap, so a SIM number changed since onStart is the one
                    // used.
                    gs.loadData();

                    String strValue = String.valueOf(myNumberPicker.getValue());

                    strNumberGSM=gs.strSIMCard_Number;
                    // For example, a picker value of 35 produces "PROG: TMAX=35".
                    String message = "PROG: TMAX=" + strValue;
                    SmsManager smsManager = SmsManager.getDefault();
                    try {
                        // With null sent and delivery intents there is no report of the outcome.
                        // SmsManager throws IllegalArgumentException for an empty destination
                        // number, which the second catch handles.
                        smsManager.sendTextMessage(strNumberGSM, null, message, null, null);

                        Toast.makeText(TO.this, "Температура верхнего порога отправлена", Toast.LENGTH_LONG).show();
                    }catch (SecurityException se){
                        Toast.makeText(TO.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                    }catch (IllegalArgumentException ila){
                        Toast.makeText(TO.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();

                    }
                }
                // Runs whether the send succeeded, failed, or was skipped, so the screen always
                // closes after one tap.
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Drops this screen's receiver from the service, as onStart added it.
        Intent i= new Intent(this, ServiceCommunicator.class);
        i.putExtra("receiver", resultReceiver);
        i.putExtra("Action", "Remove");
        startService(i);
        super.onDestroy();
    }
    @Override
    protected void onStart() {
        loadData();

        Intent i= new Intent(this, ServiceCommunicator.class);
        // this associates a reciever from this activity with the intent.
        i.putExtra("receiver", resultReceiver);
        i.putExtra("Action", "Add");
        startService(i);
        super.onStart();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    protected void loadData() {
        GlobalSettings gs = new GlobalSettings(this);
        if (gs.loadData()) {
            // Applied only when loadData returns true. strTMAX has to parse as a decimal integer,
            // or NumberFormatException is thrown.
            myNumberPicker.setValue(Integer.parseInt(gs.strTMAX));

        }
    }
    class MyResultReceiver extends ResultReceiver
    {

        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // runOnUiThread moves the reload onto the UI thread, because the receiver has no
            // Handler to do so.
            runOnUiThread(new UpdateUI("Result Received " + resultCode));
        }
    }
    class UpdateUI implements Runnable
    {
        String updateString;
        public UpdateUI(String updateString)
        {
            this.updateString = updateString;
        }

        @Override
        public void run() {
                loadData();
        }
    }
}
