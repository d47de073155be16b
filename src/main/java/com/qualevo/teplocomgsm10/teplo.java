package com.qualevo.teplocomgsm10;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * Sends a balance request SMS as soon as the screen is created.
 */
public class teplo extends AppCompatActivity {
    Toolbar mToolbar;
    public static String strNumberGSM,strBalans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_teplo);
        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The balance code is read from MySinglton, which loads it from the settings when the
        // process starts and where Start's OK stores it, before the check.
        MySinglton app = (MySinglton) getApplicationContext();
        strBalans = app.getBalans();
        if (strBalans == null || strBalans.length() == 0) {
            Toast.makeText(this, "Введите строку баланса в настрйоках", Toast.LENGTH_LONG).show();
        }else {
            SmsManager smsManager = SmsManager.getDefault();
            strNumberGSM = app.getNumberPhoneGSM();
            // For example, a stored balance string "*100#" becomes "BALANS:*100#;".
            String message = "BALANS:" + strBalans + ";";
            // As in Prog1, an empty SIM number or a missing SMS permission is reported by toast.
            try {
                smsManager.sendTextMessage(strNumberGSM, null, message, null, null);
            } catch (SecurityException e) {
                Toast.makeText(this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
            } catch (IllegalArgumentException e) {
                Toast.makeText(this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
