/*
 * Lets the user pick a TP value from 0 to 100 and sends it by SMS as "PROG:TP=<value>;" to the SIM
 * number stored in GlobalSettings, then closes. onStart fills the picker from the saved TP and
 * registers the screen's receiver with ServiceCommunicator; onDestroy unregisters it. Any result
 * the service sends back reloads the picker from settings on the UI thread. The picked value is
 * sent but not saved here.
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

public class Prog1 extends AppCompatActivity {

    /**
     * With a null Handler, onReceiveResult runs on the sender's thread, which is why it hops to
     * the UI thread before touching views.
     */
    MyResultReceiver resultReceiver = new MyResultReceiver(null);
    NumberPicker myNumberPicker;
    public Button btnstart;
    private TextView mTextVal;
    /**
     * Static and overwritten from settings on each click, so it holds the last number used by any
     * instance.
     */
    public static String strNumberGSM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prog1);

        myNumberPicker = (NumberPicker) findViewById(R.id.myNumberPicker);
        //Set minimum value for the number picker
        myNumberPicker.setMinValue(0);
        //Set maximum value for the number picker
        myNumberPicker.setMaxValue(100);

        btnstart = (Button) findViewById(R.id.btnBalance);
        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSettings gs=null;
                String fintp, tem;
                /**
                 * Проверка заполнения
                 */
                if (myNumberPicker == null){
                    Toast.makeText(Prog1.this, "Введите значение", Toast.LENGTH_LONG).show();
                }else {
                    gs = new GlobalSettings(Prog1.this);
                    gs.loadData();
                    String strTP = String.valueOf(myNumberPicker.getValue());

                    // For a picker value of 25 the message body becomes "PROG:TP=25;".
                    fintp = "TP=" + strTP+";";

                    strNumberGSM = gs.strSIMCard_Number;
                    tem = "PROG:" + fintp ;
                    SmsManager smsManager = SmsManager.getDefault();
                    try {
                        // No sent or delivery intents are passed, so the toast below only means
                        // the message was handed to the SMS manager.
                        smsManager.sendTextMessage(strNumberGSM, null, tem, null, null);

                    Toast.makeText(Prog1.this, "Аварийная температура отправлена", Toast.LENGTH_LONG).show();

                    } catch (SecurityException e) {
                        Toast.makeText(Prog1.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                    } catch (IllegalArgumentException e) {
                        // Thrown, for example, when the stored SIM number is empty because nothing
                        // was saved yet.
                        Toast.makeText(Prog1.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();
                    }

                }
                // Runs after every branch, so the screen closes even when sending failed.
                finish();

            }
        });

    }

    @Override
    protected void onDestroy()
    {
        // Drops this screen's receiver from the service, as onStart added it.
        Intent i=new Intent(this, ServiceCommunicator.class);
        i.putExtra("receiver", resultReceiver);
        i.putExtra("Action", "Remove");
        startService(i);
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        // Restores the saved TP before registering, so the picker shows it as soon as the screen
        // starts.
        loadData();
        Intent i=new Intent(this, ServiceCommunicator.class);
        i.putExtra("receiver", resultReceiver);
        i.putExtra("Action", "Add");
        startService(i);
        super.onStart();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    class MyResultReceiver extends ResultReceiver
    {
        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        protected void onReceiveResult(int resultCode, Bundle resultData) {
            runOnUiThread(new UpdateUI("Result Received "+resultCode));
        }
    }

    class UpdateUI implements Runnable
    {
        String updateString;
        public UpdateUI(String updateString)
        {
            this.updateString = updateString;
        }
        public void run()
        {
            loadData();
        }
    }

    /**
     * When the file is missing or TP is empty or not an integer, the picker keeps its current
     * value.
     */
    protected void loadData() {
        GlobalSettings gs = new GlobalSettings(this);

        if (gs.loadData()) {
            // TP may still be empty when it was never set
            try {
                myNumberPicker.setValue(Integer.parseInt(gs.strTP));
            } catch (NumberFormatException e) {
            }
        }
    }
}
