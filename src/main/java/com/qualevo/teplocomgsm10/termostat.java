/*
 * Shows the termo layout under a toolbar with the home-as-up button enabled. It then looks up
 * three image buttons, onTermo0 to onTermo2, and attaches a separate long-click listener to each.
 * Every listener returns false, so no long press is consumed, and the view's normal long-press
 * handling still proceeds.
 */
package com.qualevo.teplocomgsm10;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

public class termostat extends AppCompatActivity {

    Toolbar mToolbar;
    public  TextView tvT1_Value,tvT2_Value,tvBalance;
    public Button btnBalance,btnSettings,btnNagr;
    public CheckBox cbxCall,cbxCensor,cbxNetwork;
    public ImageButton otpTermo,otp220,otpVHOD,otpBATAREY,ontermo0,ontermo1,ontermo2,btnCall2;

    int nClickAKB;
    int nClickUtech;
    int nClick220;
    int nClickTermostat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termo);
        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        ontermo0=(ImageButton)findViewById(R.id.onTermo0);
        ontermo1=(ImageButton)findViewById(R.id.onTermo1);
        ontermo2=(ImageButton)findViewById(R.id.onTermo2);

        // Returning false marks the long click as unhandled, so the view's own long-press
        // behaviour still runs.
        ontermo0.setOnLongClickListener(new View.OnLongClickListener() {
            // Fetched once, when the listener object is created, rather than on each long press.
            SmsManager smsManager = SmsManager.getDefault();
            @Override
            public boolean onLongClick(View v) {

                return false;

            }
        });

        ontermo1.setOnLongClickListener(new View.OnLongClickListener() {
            SmsManager smsManager = SmsManager.getDefault();
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });

        ontermo2.setOnLongClickListener(new View.OnLongClickListener() {
            SmsManager smsManager = SmsManager.getDefault();
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });

    }

}
