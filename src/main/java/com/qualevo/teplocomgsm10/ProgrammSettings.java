/*
 * Screen where the user enters the controller's SIM number and two phone numbers, and sends SMS
 * commands that register or clear those phones on the controller. onCreate binds the views and
 * wires four buttons. Each click reads the SIM field, rewrites a leading "8" as "+7", checks for
 * empty input and sends a "PROG:N2=…" or "PROG:N3=…" text through SmsManager. onStart reloads the
 * three fields from GlobalSettings and applies a background by theme number, and onPause writes
 * the fields back, so edits survive leaving and reopening the screen. The toolbar home button and
 * Back both start MainActivity and finish this one.
 */
package com.qualevo.teplocomgsm10;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ProgrammSettings extends AppCompatActivity{

    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_NAME = "Nickname";
    public SharedPreferences mSettings;
    /**
     * Static, so the theme number is kept across instances of this activity for as long as the
     * class stays loaded; onStart decides its value before any background is chosen.
     */
    public static int mTheme;
    private LinearLayout mBackgroundLinearLayout;
    Toolbar mToolbar;

    //Вхождения T0=10;T1=10;TP=1;TMAX=30;TMIN=-45;TU=-2;UPR=7;REG=3;U220=1;OUT=1;IN1=1;
    //PROG:T0=10;T1=10;TP=1;TMAX=30;TMIN=-45;TP=1;TU=-2;T0=10;UPR=69;REG=2;U220=1;OUT=0;IN1=0;IN2=0;IN3=0;

    public TextView tvSMS, tvTel1, tvTel2;
    public SharedPreferences sp3;

    public Button btnRegisterTel1, btnRemoveTel1, btnRegisterTel2, btnRemoveTel2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Locks the screen to its current orientation, so turning the phone does not rotate the
        // layout while the user types numbers.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programm_settings);

        //Привязываем нашу toolbar к Activity через её id
        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        //его надо обязательно установить
        setSupportActionBar(mToolbar);
        //кнопка возврата на активити-предок
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Отображаем кнопку с иконкой
        getSupportActionBar().setHomeButtonEnabled(true);


        tvSMS = (TextView) findViewById(R.id.etSIMCard);

        tvTel1 = (TextView) findViewById(R.id.etFirstTel);
        tvTel2 = (TextView) findViewById(R.id.etSecondTel);


        btnRegisterTel1 = (Button) findViewById(R.id.btnRegisterTel1);
        btnRemoveTel1 = (Button) findViewById(R.id.btnRemoveTel1);

        btnRegisterTel2 = (Button) findViewById(R.id.btnRegisterTel2);
        btnRemoveTel2 = (Button) findViewById(R.id.btnRemoveTel2);

        mBackgroundLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout1);


        // Registers the first phone by sending "PROG:N2=<number>;" to the SIM number. Example: SIM
        // "89001112233" and phone "89004445566" give the text "PROG:N2=+79004445566;" sent to
        // "+79001112233".
        btnRegisterTel1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String strSIMCard = tvSMS.getText().toString();
                String Tel1 = tvTel1.getText().toString();

                // 8 в начале номера заменяем на +7
                if(strSIMCard.startsWith("8")) {
                    // Only the first character is replaced, so "89001112233" becomes
                    // "+79001112233"; numbers starting with "+7" or any other digit pass
                    // unchanged.
                    strSIMCard = "+7" + strSIMCard.substring(1);
                }

                if(Tel1.startsWith("8")) {
                    Tel1 = "+7" + Tel1.substring(1);
                }

                // An empty SIM field ends the click here with a hint, before SmsManager is used.
                if (strSIMCard == null || strSIMCard.length() == 0){
                    Toast toast = Toast.makeText(ProgrammSettings.this,
                            "Не найден SMS номер. Настройте программу.",
                            Toast.LENGTH_LONG); toast.show();
                    return;
                }

                // The phone number is checked after the "8" rewrite; an empty field stops the
                // click with a prompt and nothing is sent.
                if (Tel1 == null || Tel1.length() == 0){
                    Toast toast = Toast.makeText(ProgrammSettings.this,
                            "Введите номер первого телефона.",
                            Toast.LENGTH_LONG); toast.show();
                    return;
                }


                SmsManager sms = SmsManager.getDefault();
                String str = "PROG:N2=";
                str += Tel1 + ";";
                // sendTextMessage throws SecurityException when the SMS permission is not granted;
                // the click then shows a settings hint and skips the success toast.
                try {
                    // The sent and delivery PendingIntents are null, so no result comes back; the
                    // toast below only confirms the text was handed to SmsManager, not that the
                    // controller received it.
                    sms.sendTextMessage(strSIMCard, null, str, null, null);
                } catch (SecurityException e) {
                    Toast.makeText(ProgrammSettings.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast toast = Toast.makeText(ProgrammSettings.this,
                        "СМС послан. Тел: "
                                + strSIMCard + ", Текст:"
                                + str,
                        Toast.LENGTH_LONG); toast.show();

            }

        });


        // Same flow as the first register button but for the second phone under key N3, e.g. phone
        // "89004445566" gives "PROG:N3=+79004445566;".
        btnRegisterTel2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String strSIMCard = tvSMS.getText().toString();
                String Tel2 = tvTel2.getText().toString();

                // 8 в начале номера заменяем на +7
                if(strSIMCard.startsWith("8")) {
                    strSIMCard = "+7" + strSIMCard.substring(1);
                }

                if(Tel2.startsWith("8")) {
                    Tel2 = "+7" + Tel2.substring(1);
                }


                if (strSIMCard == null || strSIMCard.length() == 0){
                    Toast toast = Toast.makeText(ProgrammSettings.this,
                            "Не найден SMS номер. Настройте программу.",
                            Toast.LENGTH_LONG); toast.show();
                    return;
                }

                if (Tel2 == null || Tel2.length() == 0){
                    Toast toast = Toast.makeText(ProgrammSettings.this,
                            "Введите номер второго телефона.",
                            Toast.LENGTH_LONG); toast.show();
                    return;
                }



                SmsManager sms = SmsManager.getDefault();
                String str = "PROG:N3=";
                str += Tel2 + ";";
                try {
                    sms.sendTextMessage(strSIMCard, null, str, null, null);
                } catch (SecurityException e) {
                    Toast.makeText(ProgrammSettings.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast toast = Toast.makeText(ProgrammSettings.this,
                        "СМС послан. Тел: "
                                + strSIMCard + ", Текст:"
                                + str,
                        Toast.LENGTH_LONG); toast.show();

            }



        });


        // Clears the first phone slot by sending "PROG:N2=0" with no trailing semicolon; only the
        // SIM field is read and checked, the first phone field is ignored.
        btnRemoveTel1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String strSIMCard = tvSMS.getText().toString();

                // 8 в начале номера заменяем на +7
                if(strSIMCard.startsWith("8")) {
                    strSIMCard = "+7" + strSIMCard.substring(1);
                }

                if (strSIMCard == null || strSIMCard.length() == 0){
                    Toast toast = Toast.makeText(ProgrammSettings.this,
                            "Не найден SMS номер. Настройте программу.",
                            Toast.LENGTH_LONG); toast.show();
                    return;
                }



                SmsManager sms = SmsManager.getDefault();
                String str = "PROG:N2=0";
                try {
                    sms.sendTextMessage(strSIMCard, null, str, null, null);
                } catch (SecurityException e) {
                    Toast.makeText(ProgrammSettings.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast toast = Toast.makeText(ProgrammSettings.this,
                        "СМС послан. Тел: "
                                + strSIMCard + ", Текст:"
                                + str,
                        Toast.LENGTH_LONG); toast.show();

            }

        });


        // Clears the second phone slot with "PROG:N3=0"; like the other remove button, it needs
        // only a non-empty SIM number.
        btnRemoveTel2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String strSIMCard = tvSMS.getText().toString();

                // 8 в начале номера заменяем на +7
                if(strSIMCard.startsWith("8")) {
                    strSIMCard = "+7" + strSIMCard.substring(1);
                }



                if (strSIMCard == null || strSIMCard.length() == 0){
                    Toast toast = Toast.makeText(ProgrammSettings.this,
                            "Не найден SMS номер. Настройте программу.",
                            Toast.LENGTH_LONG); toast.show();
                    return;
                }



                SmsManager sms = SmsManager.getDefault();
                String str = "PROG:N3=0";
                try {
                    sms.sendTextMessage(strSIMCard, null, str, null, null);
                } catch (SecurityException e) {
                    Toast.makeText(ProgrammSettings.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast toast = Toast.makeText(ProgrammSettings.this,
                        "СМС послан. Тел: "
                                + strSIMCard + ", Текст:"
                                + str,
                        Toast.LENGTH_LONG); toast.show();

            }

        });





    }
    @Override
    protected void onPause() {




        // Starts from the stored values and overwrites only the three numbers below before saving
        // them back.
        GlobalSettings GS = new GlobalSettings(this);
        GS.loadData();


        String SIMCard = tvSMS.getText().toString();
        if (SIMCard == null || SIMCard.length() == 0){
            SIMCard = "";
        } else {
            // Only the SIM number is rewritten on save; the two phone numbers are stored exactly
            // as typed, so a phone entered as "8…" stays "8…" and is converted only when a
            // register button sends it.
            if(SIMCard.startsWith("8")) {
                SIMCard = "+7" + SIMCard.substring(1);
            }
        }
        GS.strSIMCard_Number = SIMCard;





        String Tel1 = tvTel1.getText().toString();
        // An empty field is stored as an empty string; any other text is stored unchanged.
        if (Tel1 == null || Tel1.length() == 0){
            GS.strFirstNumber = "";
            Tel1 = "";
        } else {
                GS.strFirstNumber = Tel1;
        }

        String Tel2 = tvTel2.getText().toString();
        if (Tel2 == null || Tel2.length() == 0){
            GS.strSecondNumber = "";
            Tel2 = "";
        } else {
            GS.strSecondNumber = Tel2;
        }






        // сохраняем
        GS.saveData();


        // super.onPause runs after saveData, so the numbers are written before the pause
        // completes.
        super.onPause();
    }

    @Override
    protected void onStart() {

        // Reloads the three fields every time the screen becomes visible; because onPause saved
        // first, a SIM number typed as "8…" reappears here as "+7…".
        LoadData();
        // Выбор темы
        if(mTheme != 0 && mTheme != 1 && mTheme != 2 && mTheme != 3){
            mTheme = 2;
        } else{
            StorageManager sm = new StorageManager(this);
            sm.loadData();

            mTheme = Integer.parseInt(sm.getTheme());
        }
        Log.d("DEBUG_BAST", "Тема - " + ProgrammSettings.mTheme);

        // Themes 2 and 3 set the same drawable and leave the toolbar colour alone, while 1 and 0
        // also recolour the toolbar; any other parsed value changes nothing.
        if(ProgrammSettings.mTheme == 3){
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
        } else if(ProgrammSettings.mTheme == 1){
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.winter);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.darkBlue));
        } else if (ProgrammSettings.mTheme == 2){
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
        } else if(ProgrammSettings.mTheme == 0){
            mBackgroundLinearLayout.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.newToolBarColor));
        }
        super.onStart();
    }



    /**
     * Copies the SIM number and both phone numbers from a freshly loaded GlobalSettings into the
     * text fields, replacing whatever they held.
     */
    protected void LoadData(){


        GlobalSettings GS = new GlobalSettings(this);
        GS.loadData();




        //загружаю номера
        tvSMS.setText(GS.strSIMCard_Number);

        tvTel1.setText(GS.strFirstNumber);
        tvTel2.setText(GS.strSecondNumber);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    //вызов toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu main6 into the toolbar; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.main6, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()){
            // The Up arrow starts MainActivity explicitly and finishes this screen so it leaves
            // the back stack.
            case android.R.id.home:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Back behaves like the Up arrow: it opens MainActivity and finishes this screen without
     * calling the default Back handler.
     */
    @Override
    public void onBackPressed() {
        Context mContext = null;
        mContext = getBaseContext();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

        return;

    }
    //конец вызова toolbar

}
