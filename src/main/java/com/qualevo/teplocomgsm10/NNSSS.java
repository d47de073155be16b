/*
 * Shows the state of a remote heating controller, as read from GlobalSettings, and sends it SMS
 * commands. onCreate binds the views and their click handlers in inits, draws the saved values
 * with loadData, then fills empty thresholds and states with defaults in checkState. onStart
 * applies one of four themes, draws again and registers a MyResultReceiver with
 * ServiceCommunicator; onDestroy removes it. Each result the service sends back reruns loadData on
 * the UI thread, so the screen follows whatever the settings hold at that moment. Every SMS goes
 * to the static strNumberGSM, copied from the settings' SIM card number, and no handler sends
 * while that value is null or empty.
 */
package com.qualevo.teplocomgsm10;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

public class NNSSS extends AppCompatActivity {
    /**
     * Static, so every instance shares it and every SMS handler reads it. onCreate and the refresh
     * dialog overwrite it from the settings; the other handlers use whatever value was stored
     * last.
     */
    public static String strNumberGSM;
    /**
     * Name of the preference file that onStart reads for the THEME style id.
     */
    private static final String MY_SETTINGS2 = "my_theme";
    private static final String APP_PREFERENCES_THEME = "Theme";
    /**
     * Appended after each temperature that loadData shows, so a stored "27" is displayed as "
     * 27°".
     */
    String gradus = "°";
    public View vi320;
    public ImageButton back;


    public TextView textTERMO;
    public TextView textVHOD;

    private LinearLayout mBackgroundLinearLayout;


    /**
     * Holds the device values this screen draws. Its string fields are filled by its loadData,
     * which onCreate and this class's loadData call before they read them.
     */
    GlobalSettings gs = new GlobalSettings(this);
    StorageManager sm = new StorageManager(this);

    /**
     * Static, so a theme chosen by one instance carries over to the next. onStart reloads it from
     * StorageManager only while it holds 0 to 3.
     */
    public static int mTheme;

    public ImageButton otp220;
    public ImageButton otpBATAREY;
    public ImageButton otpTermo;
    public ImageButton otpVHOD;

    public TextView txtTK;
    public TextView txtTO;
    public ImageButton refresh_btn;
    private View backView;
    private View viewRefresh;
    public TextView text220;
    public Button btnBalance;
    public SharedPreferences mSettings;
    Toolbar mToolbar;
    public ImageButton temp1;
    public ImageButton temp2;
    public Button VisibilityTermo1;
    public Button VisibilityTermo2;
    public ImageButton goToSettings;
    private View goToPowerSocket;
    private View changeSensorView1;

    private View changeSensorView2;
    private View changeSensorView3;
    public ImageButton btnCall;

    public static String MY_PREF = "MY_PREF";

    private static final int NOTIFY_ID = 101;

    /**
     * Theme preferences. They are assigned in onCreate, which the lifecycle runs before onStart
     * reads THEME from them.
     */
    public SharedPreferences sp3;

    /**
     * Created with a null Handler, so onReceiveResult runs on whichever thread delivers the
     * result. That is why the result is passed on to the UI thread before any view is touched.
     */
    MyResultReceiver resultReceiver = new MyResultReceiver(null);

    /**
     * Passed to ServiceCommunicator as the "receiver" extra with an Add or Remove action. While it
     * is registered, each result the service reports triggers a full redraw of this screen.
     */
    @SuppressLint("ParcelCreator")
    class MyResultReceiver extends ResultReceiver {

        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Every result code leads to the same redraw. The code only ends up in the text handed
            // to UpdateUI.
            runOnUiThread(new UpdateUI("Result Received " + resultCode));
        }
    }

    /**
     * Runnable posted with runOnUiThread, so that loadData changes views only on the main thread.
     */
    class UpdateUI implements Runnable {
        String updateString;

        public UpdateUI(String updateString) {
            this.updateString = updateString;
        }

        @Override
        public void run() {
            loadData();

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//это "создание" активити
        setContentView(R.layout.m_new);
        Intent intent = getIntent();
        Bundle strSensorBro = intent.getExtras();

        // Must run before loadData and checkState. Both set backgrounds and text on the view
        // fields that inits fills, and those fields are still null before it runs.
        inits();
        gs.loadData();
        // Draws the values already in storage. onStart calls loadData again right after, so
        // onCreate and onStart together draw twice at launch.
        loadData();

        // Copied after gs.loadData has filled the SIM number. If it is empty here, every SMS
        // button only shows a toast until the refresh dialog reloads it.
        strNumberGSM = gs.strSIMCard_Number;//делаем "сохранение" переменной из настроек в имя string переменной




        new StorageManager(this);
        sp3 = getSharedPreferences(MY_SETTINGS2, Context.MODE_PRIVATE);
        // Both preference handles are set before onStart, which the lifecycle always calls after
        // onCreate, so the sp3.getInt calls there do not see null.
        mSettings = getSharedPreferences(APP_PREFERENCES_THEME, Context.MODE_PRIVATE);

        // Holds the screen in its current orientation while this activity is shown.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // Runs after the first loadData. Any empty threshold is therefore saved as a default
        // before onStart calls loadData again.
        checkState();
    }//END ON CREATE
    /**
     * Fills first-run gaps. An empty strSMSUPR shows the manual-control icon with the boiler on,
     * and an empty strNetwork shows the green 220 icon. Each empty threshold gets a default that
     * is saved at once. Example: with strTMIN empty it stores "21", saves, and sets txtTO to "21"
     * with no degree sign until loadData redraws it. A null field would throw NullPointerException
     * at these equals calls.
     */
    private void checkState(){//for create activity
        String termState = gs.strSMSUPR;
        String netState = gs.strNetwork;
        if (termState.equals("")) {
            otpTermo.setBackgroundResource(R.drawable.hand_control_green);
            otpBATAREY.setBackgroundResource(R.drawable.boiler_icon_on);
        }
        if(netState.equals("")){
            otp220.setBackgroundResource(R.drawable.info_220_green);
        }
        String resT = gs.strTMIN;
        String resV = gs.strTMAX;
        String resTMAX = gs.strTP;
        // Each default is saved on its own, so three empty fields mean three saveData calls.
        if (resT.equals("")) {
            gs.strTMIN = "21";
            gs.saveData();
            txtTO.setText("21");
        }
        if (resV.equals("")) {
            gs.strTMAX = "27";
            gs.saveData();
            txtTK.setText("27");
        }
        if (resTMAX.equals("")) {
            gs.strTP = "15";
            gs.saveData();
            textVHOD.setText("15");
        }
    }
    @Override
    protected void onDestroy() {
        // Drops this screen's receiver from the service, as onStart added it.
        Intent intent = new Intent(this, ServiceCommunicator.class);
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("Action", "Remove");
        startService(intent);
        super.onDestroy();
    }

    @Override
    protected void onStart() {//метод для старта "активити"
        // A theme of 0 to 3, including the static default 0 on the first start, triggers a fresh
        // read from StorageManager. Any other value is replaced by 0 without a read. Example: a
        // stored "5" matches no branch below on this call; on the next onStart mTheme becomes 0
        // and theme 0 is applied without reading storage. getTheme must return a decimal string,
        // or parseInt throws NumberFormatException.
        if (mTheme == 0 || mTheme == 1 || mTheme == 2 || mTheme == 3) {
            StorageManager themeStorage = new StorageManager(this);
            themeStorage.loadData();
            mTheme = Integer.parseInt(themeStorage.getTheme());
        } else {
            mTheme = 0;
        }

        // Theme 3. Each branch passes its own style as the fallback for when sp3 has no THEME key,
        // then repaints the background, vi320 and other views by hand. Only themes 0 and 1 set the
        // toolbar color, and theme 3 leaves the back button's background unchanged.
        if (mTheme == 3) {
            setTheme(sp3.getInt("THEME", R.style.AppTheme12));
            SharedPreferences.Editor editor = sp3.edit();
            editor.commit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
            vi320.setBackgroundColor(Color.parseColor("#810046"));
        } else if (mTheme == 1) {
            setTheme(sp3.getInt("THEME", R.style.MyTopThemeWinter));
            SharedPreferences.Editor editor = sp3.edit();
            editor.commit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.winter);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.darkBlue));
            back.setBackgroundResource(R.drawable.back_black_icon);
            vi320.setBackgroundColor(Color.parseColor("#142173"));
        } else if (mTheme == 2) {
            setTheme(sp3.getInt("THEME", R.style.MyTopThemeBlack));
            SharedPreferences.Editor editor = sp3.edit();
            editor.commit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
            back.setBackgroundResource(R.drawable.back_black_icon);
            vi320.setBackgroundColor(Color.parseColor("#ffff8642"));
        } else if (mTheme == 0) {
            setTheme(sp3.getInt("THEME", R.style.MyTopTheme));
            SharedPreferences.Editor editor = sp3.edit();
            editor.commit();
            mBackgroundLinearLayout.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.newToolBarColor));
            vi320.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
            back.setBackgroundResource(R.drawable.back_black_icon);
        }
        // Redraws after the theme is applied, so values saved while the screen was stopped, for
        // example by the threshold or sensor screens, appear on return.
        loadData();
        // While this Add is in effect, service results reach MyResultReceiver and redraw the
        // screen.
        Intent intent = new Intent(this, ServiceCommunicator.class);
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("Action", "Add");
        startService(intent);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Draws every saved value through a chain of nested checks. Nothing changes unless gs.loadData
     * returns true. The network, mode and strREG blocks sit inside the checks on strTMIN and
     * strTMAX, so when an outer check fails, every block nested under it is skipped too. A value
     * that starts with "X" shows a toast instead of its number.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void loadData() {
        if (gs.loadData()) {//если сохранились настройки

            //Минимальный порог
            String tminValue = gs.strTMIN;
            if (tminValue != "") {
                // Both branches set the same cold icon. An "X" value only adds the toast.
                if (tminValue.startsWith("X")) {
                    Toast.makeText(NNSSS.this, "Настройте датчик температуры", Toast.LENGTH_LONG).show();
                    temp2.setBackgroundResource(R.drawable.temp_cold_icon);//синий если не работает
                } else if (tminValue != "") {

                    temp2.setBackgroundResource(R.drawable.temp_cold_icon);//синий если работает
                }
                //Максимальный порог
                String tmaxValue = gs.strTMAX;
                if (tmaxValue != "") {
                    // As with the minimum, the warm icon is the same either way, and "X" only adds
                    // a toast.
                    if (tmaxValue.startsWith("X")) {
                        Toast.makeText(NNSSS.this, "Настройте датчик температуры", Toast.LENGTH_LONG).show();
                        temp1.setBackgroundResource(R.drawable.temp_warm_icon);//красный если не работает
                    } else if (tmaxValue != "") {
                        temp1.setBackgroundResource(R.drawable.temp_warm_icon);//красный иконка если работает
                    }

                    //Фильтрация максимального порога
                    String tminFiltered = gs.strTMIN;//если не "пусто"
                    String tmaxFiltered = gs.strTMAX;
                    if (tminFiltered != "") {
                        if (tminFiltered.startsWith("X")) {
                            Toast.makeText(NNSSS.this, "Настройте датчик температуры", Toast.LENGTH_LONG).show();
                        } else {
                            // txtTO gets the strTMAX value, and txtTK below gets strTMIN. Each is
                            // written as a space, the number and the degree sign, so strTMAX "27"
                            // shows as " 27°".
                            txtTO.setText(" " + gs.strTMAX + gradus);//выведение данных температуры
                        }
                        //фильтрация минимального порога
                        if (tmaxFiltered != "") {
                            if (tmaxFiltered.startsWith("X")) {//если это x
                                Toast.makeText(NNSSS.this, "Настройте датчик температуры", Toast.LENGTH_LONG).show();
                            } else {

                                txtTK.setText(" " + gs.strTMIN + gradus);//выведение данных температуры
                            }
                            String termState = gs.strSMSUPR;
                            // An empty strSMSUPR counts as "1", so the boiler icon shows on. Other
                            // values, such as "8" or the codes with A2 and A3, leave both icons as
                            // they were until the mode block below.
                            if (termState.equals("")) termState = "1";
                            String statusUPR = gs.strSMSUPR;
                            if (termState.equals("0")) {
                                otpTermo.setBackgroundResource(R.drawable.hand_control_green);
                                otpBATAREY.setBackgroundResource(R.drawable.boiler_icon_off);


                            } else if (termState.equals("1")) {
                                otpTermo.setBackgroundResource(R.drawable.hand_control_green);
                                otpBATAREY.setBackgroundResource(R.drawable.boiler_icon_on);
                            }
                            // strTP is shown in the same space, number and degree format as the
                            // thresholds, for example "15" becomes " 15°".
                            textVHOD.setText(" " + gs.strTP + gradus);
                            otpVHOD.setBackgroundResource(R.drawable.temp_alarm_icon);

                            // Reloads the settings, so the network and mode checks below read the
                            // latest stored values rather than those read when this method
                            // started.
                            gs.loadData();
                            String network220 = gs.strNetwork;
                            if (network220 != "") {
                                if (network220.startsWith("X")) {
                                    // An "X" value shows only this toast and skips the rest of the
                                    // block, including the thermostat mode and strREG handling.
                                    Toast.makeText(NNSSS.this, "Подключите питание сети", Toast.LENGTH_LONG).show();
                                } else {
                                    String strNET = gs.strNetwork;
                                    if (strNET != "") {
                                        // Only the first character counts here. A value starting
                                        // with "0" shows the red icon with a yellow OFF, "1" shows
                                        // the green icon with ON, and anything else shows the grey
                                        // icon and leaves text220 as it was.
                                        if (strNET.startsWith("0")) {
                                            otp220.setBackgroundResource(R.drawable.info_220_red);
                                            text220.setTextColor(Color.YELLOW);
                                            text220.setText("OFF");
                                        } else if (strNET.startsWith("1")) {//включено что-то
                                            otp220.setBackgroundResource(R.drawable.info_220_green);
                                            text220.setText("ON");
                                        } else {
                                            otp220.setBackgroundResource(R.drawable.info_220_grey);
                                        }
                                    }
                                    String termMode = gs.strSMSUPR;
                                    if (termMode != "") {

                                        if (termMode.startsWith("X")) {
                                            Toast.makeText(NNSSS.this, "Не работает датчик термостатирования", Toast.LENGTH_LONG).show();

                                        } else {


                                            if (termMode != "") {
                                                // The four coded modes all show the disabled boiler
                                                // icon and make its button unclickable, so the
                                                // boiler menu cannot open. The A2 codes show the
                                                // Teplocom thermostat icon and the A3 codes the
                                                // socket icon.
                                                if (termMode.equals("1(A2)")) {
                                                    otpBATAREY.setBackgroundResource(R.drawable.boiler_icon_disable);
                                                    otpBATAREY.setClickable(false);
                                                    otpTermo.setBackgroundResource(R.drawable.termostat_teplocom_icon);
                                                } else if (termMode.equals("0(A3)")) {
                                                    otpBATAREY.setBackgroundResource(R.drawable.boiler_icon_disable);
                                                    otpBATAREY.setClickable(false);
                                                    otpTermo.setBackgroundResource(R.drawable.termostat_rozetka_icon);
                                                } else if (termMode.equals("0(A2)")) {
                                                    otpBATAREY.setBackgroundResource(R.drawable.boiler_icon_disable);
                                                    otpBATAREY.setClickable(false);
                                                    otpTermo.setBackgroundResource(R.drawable.termostat_teplocom_icon);
                                                } else if (termMode.equals("1(A3)")) {
                                                    otpBATAREY.setBackgroundResource(R.drawable.boiler_icon_disable);
                                                    otpBATAREY.setClickable(false);
                                                    otpTermo.setBackgroundResource(R.drawable.termostat_rozetka_icon);

                                                } else if (termMode.equals("8")) {
                                                    otpTermo.setBackgroundResource(R.drawable.hand_control_green);
                                                    if (gs.strUPR.equals("1")) {
                                                        otpBATAREY.setBackgroundResource(R.drawable.boiler_icon_on);
                                                    } else {
                                                        otpBATAREY.setBackgroundResource(R.drawable.boiler_icon_off);
                                                    }
                                                    otpBATAREY.setClickable(true);
                                                }
                                            }

                                            String strREG = gs.strREG;

                                            // This runs after the mode icons above, so the first
                                            // character of strREG ("0", "1" or "2") has the last
                                            // word on the thermostat icon and picks which
                                            // VisibilityTermo button is shown. Any other first
                                            // character changes nothing.
                                            if (strREG.startsWith("0")) {
                                                VisibilityTermo1.setVisibility(View.INVISIBLE);
                                                VisibilityTermo2.setVisibility(View.INVISIBLE);
                                                otpTermo.setBackgroundResource(R.drawable.termostat_rozetka_icon);
                                            } else if (strREG.startsWith("1")) {
                                                VisibilityTermo1.setVisibility(View.VISIBLE);
                                                VisibilityTermo2.setVisibility(View.INVISIBLE);
                                                otpTermo.setBackgroundResource(R.drawable.termostat_teplocom_icon);
                                            } else if (strREG.startsWith("2")) {
                                                VisibilityTermo2.setVisibility(View.VISIBLE);
                                                VisibilityTermo1.setVisibility(View.INVISIBLE);
                                                otpTermo.setBackgroundResource(R.drawable.termostat_teplocom_icon);
                                            }
                                            // Draws strTP again at the end of the mode block, in
                                            // the same format and with the same alarm icon as
                                            // before.
                                            textVHOD.setText(" " + gs.strTP + gradus);
                                            otpVHOD.setBackgroundResource(R.drawable.temp_alarm_icon);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main6, menu);
        // Returning true shows the inflated main6 menu in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean tmp;
        switch (item.getItemId()) {

            // The up arrow opens MainActivity and finishes this screen, the same as the back key
            // and backView do.
            case android.R.id.home:

                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                finish();
                tmp = true;
                break;
            default:
                tmp = super.onOptionsItemSelected(item);
        }
        return tmp;
    }//конец onOptionsItemSelected;


    @Override
    public void onBackPressed() {
        // super is not called. The screen is left by starting MainActivity and finishing, so the
        // back stack below this activity is not used.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }


    /**
     * Looks up every view into its field and sets the click handlers. The four PopupMenus are all
     * anchored to btnCall, so each one opens at that button, whichever button was tapped.
     */
    private void inits() {
        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is not null here because setSupportActionBar has just installed
        // mToolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Log.i("BAST_DEBUG", "Открылся класс NNSS");
        otpVHOD = (ImageButton) findViewById(R.id.onVHODd);
        otpVHOD.setBackgroundResource(R.drawable.temp_alarm_icon);
        otpBATAREY = (ImageButton) findViewById(R.id.otpBATAREY);
        otpTermo = (ImageButton) findViewById(R.id.otpTermo);
        otp220 = (ImageButton) findViewById(R.id.otp220);
        textVHOD = (TextView) findViewById(R.id.textVHOD);
        text220 = (TextView) findViewById(R.id.text220);
        txtTK = (TextView) findViewById(R.id.txtTK);
        txtTO = (TextView) findViewById(R.id.txtTO);
        textTERMO = (TextView) findViewById(R.id.textTERMO);
        VisibilityTermo1 = (Button) findViewById(R.id.VisibilityTermo1);
        VisibilityTermo2 = (Button) findViewById(R.id.VisibilityTermo2);
        btnCall = (ImageButton) findViewById(R.id.btnCall);
        temp1 = (ImageButton) findViewById(R.id.onTermo2);
        temp1.setBackgroundResource(R.drawable.temp_warm_icon);
        temp2 = (ImageButton) findViewById(R.id.imageButton4);
        temp2.setBackgroundResource(R.drawable.temp_cold_icon);
        goToSettings = (ImageButton) findViewById(R.id.goToControlSocker);
        refresh_btn = (ImageButton) findViewById(R.id.refresh_btn2);
        back = (ImageButton) findViewById(R.id.imageButton2);
        backView = findViewById(R.id.myBackViewSettingsThresholds);
        viewRefresh = findViewById(R.id.view_refresh2);
        goToPowerSocket = findViewById(R.id.goToControlSocketView);
        changeSensorView1 = findViewById(R.id.changeSensorView1);
        changeSensorView2 = findViewById(R.id.changeSensorView2);
        changeSensorView3 = findViewById(R.id.changeSensorView3);
        vi320 = findViewById(R.id.vi320);
        mBackgroundLinearLayout = (LinearLayout) findViewById(R.id.lnew);
        // Each of the three sensor views opens SensorActivity with sensor_numb set to 1, 2 or 3;
        // that value is the only difference between the handlers.
        changeSensorView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Sensor = new Intent(NNSSS.this, SensorActivity.class);
                Sensor.putExtra("sensor_numb", 1);
                startActivity(Sensor);
            }
        });
        changeSensorView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Sensor = new Intent(NNSSS.this, SensorActivity.class);
                Sensor.putExtra("sensor_numb", 2);
                startActivity(Sensor);
            }
        });
        changeSensorView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Sensor = new Intent(NNSSS.this, SensorActivity.class);
                Sensor.putExtra("sensor_numb", 3);
                startActivity(Sensor);
            }
        });


        goToPowerSocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(NNSSS.this, PowerSocket.class);
                // CLEAR_TOP removes any activities above an existing PowerSocket in the task, and
                // finish also closes this screen, so back from PowerSocket does not return here.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            }
        });


        temp1.setOnClickListener(new View.OnClickListener() {//переход на активити максимального порога
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                Intent iNetwork = new Intent(NNSSS.this, TO.class);
                startActivity(iNetwork);
            }
        });
        // Looks up the same view as temp2, so this handler is the one that opens TK from the cold
        // icon.
        ImageButton tk = (ImageButton) findViewById(R.id.imageButton4);
        tk.setOnClickListener(new View.OnClickListener() {//переход на активити минимального порога
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                Intent iNetwork = new Intent(NNSSS.this, TK.class);
                startActivity(iNetwork);
            }
        });


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {


                Intent iNetwork = new Intent(NNSSS.this, MainActivity.class);
                startActivity(iNetwork);

                finish();//завершаем это активити
            }
        });


        viewRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            //обработчик кнопки по нажатию
            public void onClick(View v) {
                // Asks for confirmation before sending the status request, because each send is a
                // real SMS from the phone.
                AlertDialog.Builder builder = new AlertDialog.Builder(NNSSS.this);

                // 2. Chain together various setter methods to set the dialog characteristics
                builder.setTitle("Внимание!")
                        .setMessage("Вы уверены, что хотите отправить SMS-запрос на теплоинформатор?");
                // Add the buttons
                builder.setPositiveButton("Отправить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d("DEBUG_BAST", "Сработал метод onBtnCall");
                        // This new local GlobalSettings shadows the field and reloads from
                        // storage. A SIM number entered since onCreate is picked up here and also
                        // written to the static strNumberGSM for the other handlers.
                        GlobalSettings gs = new GlobalSettings(NNSSS.this);
                        gs.loadData();
                        strNumberGSM = gs.strSIMCard_Number;
                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            SmsManager smgr = SmsManager.getDefault();
                            try {
                                // "?" is the request text. The sent and delivery intents are null,
                                // so no report comes back, and the toast means only that
                                // SmsManager did not throw.
                                smgr.sendTextMessage(strNumberGSM, null, "?", null, null);

                                Toast.makeText(NNSSS.this, "Запрос на теплоинформатор отправлен", Toast.LENGTH_SHORT).show();


                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(NNSSS.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();


                            }
                        }
                    }
                });
                builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                // 3. Get the AlertDialog from create()
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });


        //кнопка отправки запроса на телеинформатор
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Uses the static number as it was last set, without reloading the settings as the
                // refresh dialog does.
                if (strNumberGSM == null || strNumberGSM.length() == 0) {

                    Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома", Toast.LENGTH_LONG).show();


                } else {
                    SmsManager smgr = SmsManager.getDefault();
                    try {
                        // Sends "PROG:" to the stored number. The success toast follows only when
                        // sendTextMessage returns without an exception.
                        smgr.sendTextMessage(strNumberGSM, null, "PROG:", null, null);//переменная номера
                        Toast.makeText(NNSSS.this, "Запрос отправлен", Toast.LENGTH_LONG).show();
                    } catch (SecurityException e) {
                        Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //menu

        PopupMenu popupMenu3 = new PopupMenu(this, btnCall);
        // Boiler menu, opened from otpBATAREY. loadData makes that button unclickable in the coded
        // thermostat modes and clickable again in mode "8".
        popupMenu3.inflate(R.menu.set_boiler_on);
        //клик по кнопке и показ всплывающего меню
        otpBATAREY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu3.show();
            }
        });
        //Клики по кнопкам всплывающего меню
        popupMenu3.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SmsManager smgr = SmsManager.getDefault();
                // menu_industry_9 sends OUT=0 and menu_industry_10 sends OUT=1. Neither writes the
                // settings, so the boiler icon changes only when a later loadData reads new
                // values.
                switch (item.getItemId()) {
                    case R.id.menu_industry_9:
                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();
                        } else {
                            // This toast appears before the send, so when the send throws, the
                            // error toast is shown after it.
                            Toast.makeText(NNSSS.this, "Запрос на отключение котла отправлен", Toast.LENGTH_LONG).show();
                            try {
                                smgr.sendTextMessage(strNumberGSM, null, "UPR: OUT=0;", null, null);
                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(NNSSS.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case R.id.menu_industry_10:
                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(NNSSS.this, "Запрос на включение котла отправлен", Toast.LENGTH_LONG).show();
                            try {
                                smgr.sendTextMessage(strNumberGSM, null, "UPR: OUT=1;", null, null);
                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(NNSSS.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }

                // Returns false for every item, whether or not it matched a case.
                return false;
            }
        });

        //menu
        PopupMenu popupMenu1 = new PopupMenu(this, btnCall);
        // Menu for the 220 icon, opened from otp220, which loadData colors by the first character
        // of strNetwork.
        popupMenu1.inflate(R.menu.main3);
        otp220.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu1.show();
            }
        });

        //Клики по кнопкам всплывающего меню
        popupMenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SmsManager smgr = SmsManager.getDefault();
                // menu_industry_7 sends PROG:U220=0; and menu_industry_8 sends PROG:U220=1;. As in
                // the boiler menu, the toast is shown before the send is attempted.
                switch (item.getItemId()) {
                    case R.id.menu_industry_7:
                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(NNSSS.this, "Запрос на отключение оповещения отправлен", Toast.LENGTH_LONG).show();
                            try {
                                smgr.sendTextMessage(strNumberGSM, null, "PROG:U220=0;", null, null);
                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(NNSSS.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case R.id.menu_industry_8:
                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(NNSSS.this, "Запрос на включение оповещения отправлен", Toast.LENGTH_LONG).show();
                            try {
                                smgr.sendTextMessage(strNumberGSM, null, "PROG:U220=1;", null, null);
                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(NNSSS.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }

                return false;
            }
        });
        //menu
        PopupMenu popupMenu2 = new PopupMenu(this, btnCall);
        popupMenu2.inflate(R.menu.main2);

        //ВХОД В ПРОГРАММИРОВАНИЕ
        otpVHOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Prog1 without finishing, so back returns here, and onStart then redraws
                // with any values that changed.
                Intent pr = new Intent(NNSSS.this, Prog1.class);
                startActivity(pr);

            }
        });

        //menu
        PopupMenu popupMenu = new PopupMenu(this, btnCall);
        // Thermostat mode menu, opened from otpTermo.
        popupMenu.inflate(R.menu.main);

        //меню режимов термостата
        otpTermo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();         //дополнительное меню

            }
        });

        //Клики по кнопкам всплывающего меню термостата
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                SmsManager smgr = SmsManager.getDefault();
                // Items 1 to 3 send OUT, OUT=2 and OUT=3. Item 4 only shows a toast. Items 5 and 6
                // send SCT1=2 and SCT1=3. Only item 1 changes the stored settings.
                switch (item.getItemId()) {
                    case R.id.menu_industry_1:


                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(NNSSS.this, "Запрос на ручное управление котлом отправлен", Toast.LENGTH_LONG).show();
                            try {
                                smgr.sendTextMessage(strNumberGSM, null, "UPR: OUT;", null, null);
                                // Only the manual mode is written locally. Saving "8" makes loadData
                                // show manual control with a clickable boiler button. These lines
                                // run only when the send did not fail.
                                otpBATAREY.setClickable(true);
                                gs.strSMSUPR = "8";
                                gs.saveData();
                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(NNSSS.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    case R.id.menu_industry_2:

                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(NNSSS.this, "Запрос на управление по t° информатора", Toast.LENGTH_LONG).show();

                            try {
                                smgr.sendTextMessage(strNumberGSM, null, "UPR: OUT=2;", null, null);
                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException e) {
                                Toast.makeText(NNSSS.this, "Ошибка! Зарегистрируйте Teplocom GSM!", Toast.LENGTH_SHORT).show();
                            }
                        }


                        break;
                    case R.id.menu_industry_3:

                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(NNSSS.this, "Запрос на управление по t° розетки", Toast.LENGTH_LONG).show();
                            try {
                                smgr.sendTextMessage(strNumberGSM, null, "UPR: OUT=3;", null, null);
                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    case R.id.menu_industry_4:
                        // This item has no number check and sends no SMS; it only shows a message.
                        Toast.makeText(NNSSS.this, "Переход в режим ручного управление выходным реле радиорозетки", Toast.LENGTH_LONG).show();
                        break;
                    case R.id.menu_industry_5:

                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(NNSSS.this, "Запрос на вкл.авто режима по датчику теплоинформатора отправлен", Toast.LENGTH_LONG).show();
                            try {
                                smgr.sendTextMessage(strNumberGSM, null, "UPR: SCT1=2", null, null);
                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    case R.id.menu_industry_6:

                        if (strNumberGSM == null || strNumberGSM.length() == 0) {
                            Toast.makeText(NNSSS.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(NNSSS.this, "Запрос на вкл.авто режима по датчику розетки 1 отправлен", Toast.LENGTH_LONG).show();
                            try {
                                smgr.sendTextMessage(strNumberGSM, null, "UPR: SCT1=3", null, null);
                            } catch (SecurityException e) {
                                Toast.makeText(NNSSS.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;

                }

                // Returns false for every item, like the other popup menus.
                return false;


            }
        });

    }


}
