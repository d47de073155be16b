/*
 * Lets the user set a TU value with a seek bar, mirrors it into a text view, and sends that text
 * by SMS as "PROG:TU=<text>;" to the SIM number stored in GlobalSettings, then closes. The text
 * view is the single source of the sent value: the seek bar callbacks and loadData both write it.
 * As in Prog1, onStart loads saved settings and registers with ServiceCommunicator, onDestroy
 * unregisters, and any service result reloads from settings on the UI thread.
 */
package com.qualevo.teplocomgsm10;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The activity is its own seek bar listener, so progress changes arrive in the methods below.
 */
public class Prog2 extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    Toolbar mToolbar;
    MyResultReceiver resultReceiver = new MyResultReceiver(null);
    public Button btnstart;
    private TextView mTextValue,mTextVal;
    public static String strNumberGSM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prog2);

        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        //specifiy the listener for change.
        SeekBar seekbar = (SeekBar) findViewById(R.id.seekBar);
        seekbar.setOnSeekBarChangeListener(this);

        //Initialize the editText
        mTextValue = (TextView) findViewById(R.id.editText);
        // Shown until loadData or the seek bar writes a value.
        mTextValue.setText("0");

        btnstart = (Button) findViewById(R.id.btnBalance);
        btnstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSettings gs = null;
                String fintu, tem;

                /**
                 * Проверка заполнения
                 */

                if (mTextValue == null) {
                    Toast.makeText(Prog2.this, "Введите номер Sim карты Теплокома", Toast.LENGTH_LONG).show();
                } else {
                    gs = new GlobalSettings(Prog2.this);

                    gs.loadData();

                    strNumberGSM = gs.strSIMCard_Number;
                    // The text is sent exactly as shown, so for progress 40 the body becomes
                    // "PROG:TU=40;".
                    String strTU = mTextValue.getText().toString();


                    fintu = "TU=" + strTU + ";";


                    tem = "PROG:" + fintu;
                    SmsManager smsManager = SmsManager.getDefault();
                    try {
                        // As in Prog1, an empty stored SIM number or a missing SMS permission is
                        // reported by toast.
                        smsManager.sendTextMessage(strNumberGSM, null, tem, null, null);

                    } catch (SecurityException e) {
                        Toast.makeText(Prog2.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                    } catch (IllegalArgumentException e) {
                        Toast.makeText(Prog2.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();
                    }

                }
                // Closes the screen after every branch; unlike Prog1, no toast confirms a
                // successful send.
                finish();
            }
        });
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Reads the bar itself rather than the progress argument; both hold the same value here.
        mTextValue.setText(String.valueOf(seekBar.getProgress()));

    }
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Writes the final value again when the user lets go.
        mTextValue.setText(String.valueOf(seekBar.getProgress()));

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

    /**
     * With a null Handler, results arrive on the sender's thread, hence the runOnUiThread below.
     */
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
     * Copies the saved TU into the text, then into the bar. When TU is empty or not an integer,
     * the parse fails, the bar stays put and the text shows the raw stored value. When the parse
     * succeeds, setProgress reports any change to the listener set just above, which rewrites the
     * text from the bar's progress.
     */
    protected void loadData() {
        GlobalSettings gs = new GlobalSettings(this);
        if (gs.loadData()) {

            SeekBar seekbar = (SeekBar) findViewById(R.id.seekBar);
            seekbar.setOnSeekBarChangeListener(this);
            mTextValue.setText(gs.strTU);
            String seek =String.valueOf(mTextValue.getText());
            // TU may still be empty when it was never set
            try {
                seekbar.setProgress(Integer.parseInt(seek));
            } catch (NumberFormatException e) {
            }

        }

    }

}
