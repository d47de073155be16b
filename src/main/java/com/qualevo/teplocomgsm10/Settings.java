/*
 * Shows the stored balance on a themed screen and sends a fixed balance-request SMS to the
 * configured SIM number, with the text picked by one of three radio options, from either the
 * button or the refresh menu item. The checked option's child index is saved in the MY_SHARED_PREF
 * preferences and restored in onCreate. Each time the screen starts, it applies the theme, reloads
 * the balance from StorageManager and subscribes its MyResultReceiver to ServiceCommunicator;
 * onDestroy unsubscribes it. When the service reports a result, the receiver posts a reload to the
 * UI thread so the balance text refreshes.
 */
package com.qualevo.teplocomgsm10;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class Settings extends AppCompatActivity {

    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_NAME = "Nickname";

    public TextView tvBalance;
    public ImageButton btnBalans, btnBalance;
    public View vi320;
    /**
     * Static, so the chosen theme stays shared by every instance of this screen for the life of
     * the process.
     */
    public static int mTheme;

    /**
     * Built with a null Handler, so onReceiveResult runs on whatever thread delivers the result,
     * not on the UI thread.
     */
    MyResultReceiver resultReceiver = new MyResultReceiver(null);

    RadioGroup radioGroup;
    /**
     * Key under which the checked option is stored as a position inside the group, not as a view
     * id.
     */
    final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";

    private LinearLayout mBackgroundLinearLayout;

    public SharedPreferences mSettings;
    public SharedPreferences sp3;

    Toolbar mToolbar;

    public RadioButton rbMTS;

    @SuppressLint("WrongViewCast")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tvBalance = (TextView) findViewById(R.id.tvBalance);
        btnBalans = (ImageButton) findViewById(R.id.btnBalans);

        btnBalance = (ImageButton) findViewById(R.id.btnBalance);

        vi320 = findViewById(R.id.vi320);
        mBackgroundLinearLayout = (LinearLayout) findViewById(R.id.check_balance_layout);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // The listener is attached before LoadPreferences, so restoring the saved button fires it
        // and writes the same index straight back.
        radioGroup.setOnCheckedChangeListener(radioGroupOnCheckedChangeListener);

        LoadPreferences();

        // Sends a balance request SMS to the device using the selected operator code
        btnBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are read fresh on every click, so changes made on another screen apply
                // without restarting this one.
                GlobalSettings gs = new GlobalSettings(Settings.this);
                gs.loadData();

                if(gs.strSIMCard_Number == null || gs.strSIMCard_Number.length() == 0) {
                    Toast.makeText(Settings.this, "Не найден SMS номер. Настройте программу.", Toast.LENGTH_LONG).show();
                    return;
                }

                if(gs.strBalanceQuery == null || gs.strBalanceQuery.length() == 0) {
                    Toast.makeText(Settings.this, "Строка баланса не задана. Настройте программу.", Toast.LENGTH_LONG).show();
                    return;
                }

                // If no button is checked this is -1, no case matches, and nothing is sent.
                int selected = radioGroup.getCheckedRadioButtonId();

                switch(selected) {
                    case R.id.option1: {
                        SmsManager sms;
                        sms = SmsManager.getDefault();
                        String msgText=null;
                        // The message text is fixed for each option; strBalanceQuery is only
                        // checked for being present and is not sent.
                        msgText = "BALANS:#100#;";
                        try {
                            sms.sendTextMessage(gs.strSIMCard_Number, null, msgText, null, null);
                        } catch (SecurityException e) {
                            Toast.makeText(Settings.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Toast.makeText(Settings.this, "СМС послан. Тел: " + gs.strSIMCard_Number + ", Текст:" + msgText, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case R.id.option2: {
                        SmsManager sms;
                        sms = SmsManager.getDefault();
                        String msgText=null;
                        msgText = "BALANS:#102#;";
                        try {
                            sms.sendTextMessage(gs.strSIMCard_Number, null, msgText, null, null);
                        } catch (SecurityException e) {
                            Toast.makeText(Settings.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Toast.makeText(Settings.this, "СМС послан. Тел: " + gs.strSIMCard_Number + ", Текст:" + msgText, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case R.id.option3: {
                        SmsManager sms;
                        sms = SmsManager.getDefault();
                        String msgText=null;
                        msgText = "BALANS:#105#;";
                        try {
                            sms.sendTextMessage(gs.strSIMCard_Number, null, msgText, null, null);
                        } catch (SecurityException e) {
                            Toast.makeText(Settings.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Toast.makeText(Settings.this, "СМС послан. Тел: " + gs.strSIMCard_Number + ", Текст:" + msgText, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        });
    }

    RadioGroup.OnCheckedChangeListener radioGroupOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Looked up by id, then turned into a position, so that the saved value follows the
            // order of the buttons in the layout.
            RadioButton checkedRadioButton = (RadioButton)radioGroup.findViewById(checkedId);
            int checkedIndex = radioGroup.indexOfChild(checkedRadioButton);
            // For example, checking the second button saves 1, and LoadPreferences later checks
            // getChildAt(1).
            SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, checkedIndex);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops this screen's receiver from the service, as onStart added it.
        Intent i = new Intent(this, ServiceCommunicator.class);
        i.putExtra("receiver", resultReceiver);
        // Any action other than "Add" makes the service remove this receiver.
        i.putExtra("Action", "Remove");
        startService(i);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // A value outside 0..3 is reset to 0 and storage is not read; a value already in range is
        // replaced by the theme saved in StorageManager.
        if(mTheme != 0 && mTheme != 1 && mTheme != 2 && mTheme != 3) {
            mTheme = 0;
        } else {
            StorageManager sm = new StorageManager(this);
            sm.loadData();
            // parseInt needs the stored theme to be a decimal integer string, or it throws
            // NumberFormatException.
            mTheme = Integer.parseInt(sm.getTheme());
        }

        Log.d("DEBUG_BAST", "Тема - " + mTheme);

        if (mTheme == 0) {
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
        } else if (mTheme == 1) {
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.winter);
        } else if (mTheme == 2) {
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fonfinal4);
        } else if (mTheme == 3) {
            // Theme 3 uses plain colours in place of a picture and is the only theme that also
            // recolours the toolbar.
            mBackgroundLinearLayout.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.newToolBarColor));
        }
        // The balance is shown before subscribing, so the screen is current even if no SMS arrives
        // later.
        loadData();
        Intent i = new Intent(this, ServiceCommunicator.class);
        i.putExtra("receiver", resultReceiver);
        i.putExtra("Action", "Add");
        // onStart runs each time the screen becomes visible, so this "Add" request is sent again
        // on every return to it.
        startService(i);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Receives results from ServiceCommunicator's SMSReceiver; resultCode and resultData are used
     * only in the label text and are not read further.
     */
    class MyResultReceiver extends ResultReceiver {
        public MyResultReceiver(Handler handler) {
            super(handler);
        }
        // Called when the service reports a received SMS; refreshes the UI.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Hops to the UI thread because tvBalance may only be changed there and this callback
            // has no Handler.
            Settings.this.runOnUiThread(new UpdateUI("Result Received "+ resultCode));
        }
    }

    /**
     * updateString is stored but never read; run only reloads the balance.
     */
    class UpdateUI implements Runnable {
        String updateString;
        public UpdateUI(String updateString) {
            this.updateString= updateString;
        }

        @Override
        public void run() {
            Settings.this.loadData();
        }
    }

    protected void loadData(){
        StorageManager sm = new StorageManager(this);
        // The text view is changed only when StorageManager loads successfully; otherwise it keeps
        // its previous text.
        if(sm.loadData()){
            String Balans=sm.getBalance();
            tvBalance.setText(Balans);

        }
    }

    // Inflate the menu; this adds items to the action bar if it is present.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu222, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow returns true at once; the refresh item falls through to the shared return
        // at the end.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Like onBackPressed, this starts MainActivity and finishes, so going back does
                // not return to this screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            case R.id.my_refresh_state:

                // Repeats the button's checks and sending, but reports missing settings through
                // the menu's return value.
                GlobalSettings gs = new GlobalSettings(this);
                gs.loadData();

                if(gs.strSIMCard_Number == null || gs.strSIMCard_Number.length() == 0) {
                    Toast.makeText(this, "Не найден SMS номер. Настройте программу.", Toast.LENGTH_LONG).show();
                    // A missing SIM number returns the superclass result, while a missing balance
                    // string below returns false.
                    return super.onOptionsItemSelected(item);
                }

                if(gs.strBalanceQuery == null || gs.strBalanceQuery.length() == 0) {
                    Toast.makeText(this, "Строка баланса не задана. Настройте программу.", Toast.LENGTH_LONG).show();
                    return false;
                }

                int selected = radioGroup.getCheckedRadioButtonId();

                switch(selected) {
                    case R.id.option1: {
                        SmsManager sms;
                        sms = SmsManager.getDefault();
                        String msgText=null;
                        msgText = "BALANS:#100#;";
                        try {
                            sms.sendTextMessage(gs.strSIMCard_Number, null, msgText, null, null);
                        } catch (SecurityException e) {
                            Toast.makeText(this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Toast.makeText(this, "СМС послан. Тел: " + gs.strSIMCard_Number + ", Текст:" + msgText, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case R.id.option2: {
                        SmsManager sms;
                        sms = SmsManager.getDefault();
                        String msgText=null;
                        msgText = "BALANS:#102#;";
                        try {
                            sms.sendTextMessage(gs.strSIMCard_Number, null, msgText, null, null);
                        } catch (SecurityException e) {
                            Toast.makeText(this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Toast.makeText(this, "СМС послан. Тел: " + gs.strSIMCard_Number + ", Текст:" + msgText, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case R.id.option3: {
                        SmsManager sms;
                        sms = SmsManager.getDefault();
                        String msgText=null;
                        msgText = "BALANS:#105#;";
                        try {
                            sms.sendTextMessage(gs.strSIMCard_Number, null, msgText, null, null);
                        } catch (SecurityException e) {
                            Toast.makeText(this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Toast.makeText(this, "СМС послан. Тел: " + gs.strSIMCard_Number + ", Текст:" + msgText, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
        }

        // Reached after a refresh or for any unhandled item, so the superclass still gets to see
        // every such selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * при нажатии клавиши НАЗАД цель закрыть активити
     */
    @Override
    public void onBackPressed() {
        // Going back always opens MainActivity in place of the default pop, then closes this
        // screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Writes to the same "MY_SHARED_PREF" file that LoadPreferences reads, separate from
     * APP_PREFERENCES.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        editor.commit();
    }

    private void LoadPreferences() {

        SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        // Falls back to 0 on first run, so the first option is checked until the user picks
        // another.
        int savedRadioIndex = sharedPreferences.getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);

        // The saved index must name an existing child of the group, or getChildAt returns null and
        // setChecked fails.
        RadioButton savedCheckedRadioButton = (RadioButton)radioGroup.getChildAt(savedRadioIndex);
        savedCheckedRadioButton.setChecked(true);

    }

}
