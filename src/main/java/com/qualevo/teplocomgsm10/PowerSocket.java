/*
 * Shows the on/off state of up to five SMS-controlled power sockets and the control mode of the
 * first one, and sends SMS commands to the controller's SIM number to switch them. onCreate reads
 * settings and storage, inflates the layout and calls inits, which binds the views and attaches a
 * confirmation dialog, a status request and one popup menu per socket plus one for the mode.
 * onStart has to come after that, because it paints theme colours onto those views. loadData turns
 * the stored socket strings into icons, visibility and clickability. It runs again each time the
 * receiver that onStart registers with ServiceCommunicator gets a result; onDestroy removes that
 * receiver. The SMS click handlers read the shared static strNumberGSM and skip sending when it is
 * null or empty, and no sending path changes the icons; they change only when loadData next runs.
 */
package com.qualevo.teplocomgsm10;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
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

/**
 * One activity class, plus two inner types that carry service results back into loadData on the UI
 * thread.
 */
public class PowerSocket extends AppCompatActivity {


    /**
     * Socket buttons one to five and the mode button AutoSocket are bound in inits and repainted
     * by loadData and showIcons; until inits runs they are null.
     */
    public ImageButton PowerSocket1, PowerSocket2, PowerSocket3, PowerSocket4, PowerSocket5, AutoSocket, temp1, temp2, refreshBtn, back, btnSettings, btnCall;
    public Button btnNO, btnNZ, VisibilityTermo1, VisibilityTermo2;
    /**
     * Request code passed by showPermission and matched in onRequestPermissionsResult; both places
     * must use the same value for the grant to be handled.
     */
    private final int REQUEST_PERMISSION = 1;  // Код запроса разрешений
    private static final String APP_PREFERENCES_THEME = "Theme";
    public SharedPreferences mSettings;
    /**
     * Static, so it is shared by every instance of this activity and outlives each one. onCreate,
     * the refresh dialog and the permission callback overwrite it from GlobalSettings, and the
     * send handlers test it for null or empty before each SMS.
     */
    public static String strNumberGSM;
    public View vi320;
    //берем данные из класса настроек
    GlobalSettings globalSettings;
    //берем данные из класса хранения данных
    StorageManager storageManager;
    public SharedPreferences sp3;
    private static final String MY_SETTINGS2 = "my_theme";
    /**
     * Static theme index checked by onStart: 0 to 3 each select a branch there, and any other
     * value is reset to 0.
     */
    public static int mTheme;  //Тема
    /**
     * Built with a null Handler, so onReceiveResult runs on whichever thread calls send; that is
     * why the receiver posts its work through runOnUiThread instead of touching views directly.
     */
    MyResultReceiver resultReceiver = new MyResultReceiver(null);
    private View goToThresholds, view_refresh, view_back;
    private LinearLayout mBackgroundLinearLayout;
    Toolbar mToolbar;
    private final static int NOTIFY_ID = 101;
    public String UPRSCT1;
    public TextView AutoSocket_text;
    TextView socket_name_tv2, socket_name_tv3, socket_name_tv4, socket_name_tv5;

    /**
     * Both helpers are built once per instance and shared by onCreate, loadData and the popup
     * handlers; they are handed the activity before its onCreate has run.
     */
    public PowerSocket() {
        this.globalSettings = new GlobalSettings(this);
        this.storageManager = new StorageManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Settings are read before super.onCreate so the static SIM number is already set for
        // every handler that inits attaches.
        globalSettings.loadData(); //читаем данные из настроек
        storageManager.loadData();
        strNumberGSM = globalSettings.strSIMCard_Number;
        StorageManager storage = new StorageManager(this);  //Создаем экземпляр класса для чтения настроек
        sp3 = getSharedPreferences(MY_SETTINGS2, MODE_PRIVATE);
        mSettings = getSharedPreferences(APP_PREFERENCES_THEME, MODE_PRIVATE);
        // The orientation lock is requested before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_socket);
        // inits must run after setContentView because it looks views up, and before showIcons and
        // onStart, which paint those views.
        inits();
        showIcons();

    }

    /**
     * Greys out socket one and the mode button when storage holds an empty state for socket one.
     * loadData returns early in that same case without touching these two controls, so the empty
     * state disables them only here.
     */
    private void showIcons() {

        String st = storageManager.getSCT1();
        Log.d("LOG_TAG", "--- " + st);

        if (st.equals("")) {
            PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_disable);
            PowerSocket1.setClickable(false);
            AutoSocket.setBackgroundResource(R.drawable.hand_control_grey);
            AutoSocket.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops this screen's receiver from the service, as onStart added it.
        Intent i = new Intent(this, ServiceCommunicator.class);
        i.putExtra("receiver", resultReceiver);
        i.putExtra("Action", "Remove");
        this.startService(i);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // An index of 0 to 3 leads to a fresh read of the stored theme; any other index is reset
        // to 0 without reading storage. Example: on first start mTheme is 0, so storage is read; a
        // stored "2" sets it to 2 and the black branch below runs. A stored "7" matches no branch,
        // so the views keep their layout colours, and the next onStart resets the index to 0. A
        // non-numeric stored value makes parseInt throw NumberFormatException.
        if ((mTheme != 0) && (mTheme != 1) && (mTheme != 2) && (mTheme != 3)) mTheme = 0;
        else {
            // A local instance shadows the field, so the theme read does not reload the storage
            // object that loadData uses.
            StorageManager storageManager = new StorageManager(this);  // Проверка темы
            storageManager.loadData();
            mTheme = Integer.parseInt(storageManager.getTheme());
        }
        // Each branch applies the style saved under THEME in my_theme, or the branch's own default
        // style when none is saved, then colours the background and the divider view vi320;
        // toolbar and back icon are set only in some branches, so in the others they keep their
        // layout look.
        if (mTheme == 3) {  // Отображаем параметры по темам
            setTheme(sp3.getInt("THEME", R.style.MyTopTheme));
            SharedPreferences.Editor e = sp3.edit();
            e.commit();
            // Themes 3 and 2 share the fontest22 background and differ in style, divider colour
            // and back icon; theme 3 leaves the back button and toolbar as the layout set them.
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
            vi320.setBackgroundColor(Color.parseColor("#810046"));

        } else if (mTheme == 1) {
            setTheme(sp3.getInt("THEME", R.style.MyTopThemeWinter));
            SharedPreferences.Editor e = sp3.edit();
            e.commit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.winter);
            back.setBackgroundResource(R.drawable.back_black_icon);
            vi320.setBackgroundColor(Color.parseColor("#142173"));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.darkBlue));

        } else if (mTheme == 2) {
            setTheme(sp3.getInt("THEME", R.style.MyTopThemeBlack));
            SharedPreferences.Editor e = sp3.edit();
            e.commit();
            mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);
            back.setBackgroundResource(R.drawable.back_black_icon);
            vi320.setBackgroundColor(Color.parseColor("#ffff8642"));
        } else if (mTheme == 0) {
            setTheme(sp3.getInt("THEME", R.style.MyTopTheme));
            SharedPreferences.Editor e = sp3.edit();
            e.commit();
            mBackgroundLinearLayout.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
            mToolbar.setBackgroundColor(getResources().getColor(R.color.newToolBarColor));
            vi320.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
            back.setBackgroundResource(R.drawable.back_black_icon);
        }
        // Stored controller data is painted before the receiver is registered, so the screen shows
        // the last known state before any new result arrives and triggers loadData again.
        loadData();  // Загружаем данные контроллера
        Intent i = new Intent(this, ServiceCommunicator.class);  // подключаем сервис
        // The Action extra tells the service whether to add or remove this receiver; onDestroy
        // sends Remove with the same object.
        i.putExtra("receiver", resultReceiver);
        i.putExtra("Action", "Add");
        //start the service
        this.startService(i);
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Repaints all socket controls from stored strings; it runs from onStart and after every
     * service result. If GlobalSettings.loadData reports false, it returns before any view is
     * touched. Socket one is handled in two passes: its stored state picks the icon, then the
     * control mode in strSMSUPRSCT may override it. Sockets two to five each map their own state.
     * A state string that matches none of the listed values leaves that control as it was.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void loadData() {
        boolean flag = globalSettings.loadData();
        if (!flag) {
            Log.w("PowerSocket, loadData", "Вернули return; Что-то пошло не так.");
            return;
        }

        storageManager.loadData();
        String st = storageManager.getSCT1();


        globalSettings.loadData();  //Загружаем данные настроек
        // UPRSCT1 is the stored control mode of socket one and is matched below against five exact
        // strings; the manual-control menu item writes the same setting.
        UPRSCT1 = globalSettings.strSMSUPRSCT;
        String UPR = globalSettings.strSMSUPR;
        /*  проверки на возможность определения значения  */

        if (st.equals("")) return;
        // The prefix test catches any state beginning with XX, not only XX itself.
        if (st.startsWith("XX")) {
            PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_disable);
            PowerSocket1.setClickable(false);
            AutoSocket.setBackgroundResource(R.drawable.hand_control_grey);
            AutoSocket.setClickable(false);
        } else if (st.equals("1")) {
            PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_on);
            PowerSocket1.setClickable(true);
            AutoSocket.setBackgroundResource(R.drawable.hand_control_green);
            AutoSocket.setClickable(true);
        } else if (st.equals("0")) {
            PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_off);
            PowerSocket1.setClickable(true);
            AutoSocket.setBackgroundResource(R.drawable.hand_control_green);
            AutoSocket.setClickable(true);
        }

        // The mode now overrides socket one. In the A2 and A3 modes the socket is disabled and the
        // mode button stays clickable with a thermostat icon; A2 and A3 differ only in which icon
        // is used. The inner tests compare with XX exactly, unlike the prefix test above, so a
        // state such as XX1 still receives the mode icon.
        if (UPRSCT1.equals("1(A2)")) {
            if (st.equals("XX")) {
                // Если розетка не подключена, ничего не делаем
            } else {
                PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_disable);
                PowerSocket1.setClickable(false);
                AutoSocket.setBackgroundResource(R.drawable.termostat_teplocom_icon);
                AutoSocket.setClickable(true);
            }
        } else {
            if (UPRSCT1.equals("0(A2)")) {
                if (st.equals("XX")) {
                } else {
                    PowerSocket1.setClickable(false);
                    PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_disable);
                    AutoSocket.setBackgroundResource(R.drawable.termostat_teplocom_icon);
                    AutoSocket.setClickable(true);
                }
            } else {
                if (UPRSCT1.equals("0(A3)")) {
                    if (st.equals("XX")) {
                    } else {
                        PowerSocket1.setClickable(false);
                        PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_disable);
                        AutoSocket.setBackgroundResource(R.drawable.termostat_rozetka_icon);
                        AutoSocket.setClickable(true);
                    }
                } else {
                    if (UPRSCT1.equals("1(A3)")) {
                        if (st.equals("XX")) {
                        } else {
                            PowerSocket1.setClickable(false);
                            PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_disable);
                            AutoSocket.setBackgroundResource(R.drawable.termostat_rozetka_icon);
                            AutoSocket.setClickable(true);
                        }
                    } else {
                        // Mode 8 is the value the manual-control menu item saves. The socket icon
                        // follows the state: "1" shows on, any other value shows off, and the
                        // button is made clickable. Example: mode 8 with state XX first disables
                        // socket one above, then this branch sets the off icon and makes it
                        // clickable again. A mode matching none of the five strings keeps the
                        // result of the first pass.
                        if (UPRSCT1.equals("8")) {
                            if (st.equals("1")) {
                                PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_on);
                            } else {
                                PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_off);
                            }
                            PowerSocket1.setClickable(true);

                        }
                    }
                }
            }
        }


        // Sockets two to five share one mapping. An empty state hides the label and button with
        // INVISIBLE, which keeps their layout space; XX shows them disabled; "1" and "0" show them
        // clickable with the on or off icon. Each branch sets visibility itself because a socket
        // hidden by an earlier call must be shown again once a value arrives.
        String st2 = storageManager.getSCT2();  //отображаем данные 2 розетки
        if ("".equals(st2)) {
            socket_name_tv2.setVisibility(View.INVISIBLE);
            PowerSocket2.setVisibility(View.INVISIBLE);
        }
        else if (st2.equals("XX")) {
            socket_name_tv2.setVisibility(View.VISIBLE);
            PowerSocket2.setVisibility(View.VISIBLE);
            PowerSocket2.setBackgroundResource(R.drawable.rozetka_icon_disable);
            PowerSocket2.setClickable(false);
        }
        else if (st2.equals("1")) {
            socket_name_tv2.setVisibility(View.VISIBLE);
            PowerSocket2.setVisibility(View.VISIBLE);
            PowerSocket2.setBackgroundResource(R.drawable.rozetka_icon_on);
            PowerSocket2.setClickable(true);
        }
        else if (st2.equals("0")) {
            socket_name_tv2.setVisibility(View.VISIBLE);
            PowerSocket2.setVisibility(View.VISIBLE);
            PowerSocket2.setBackgroundResource(R.drawable.rozetka_icon_off);
            PowerSocket2.setClickable(true);
        }
        String st3 = storageManager.getSCT3();  //отображаем данные 3 розетки
        if ("".equals(st3)) {
            socket_name_tv3.setVisibility(View.INVISIBLE);
            PowerSocket3.setVisibility(View.INVISIBLE);

        }
        else if (st3.equals("XX")) {
            socket_name_tv3.setVisibility(View.VISIBLE);
            PowerSocket3.setVisibility(View.VISIBLE);
            PowerSocket3.setBackgroundResource(R.drawable.rozetka_icon_disable);
            PowerSocket3.setClickable(false);

        }
        else if (st3.equals("1")) {
            socket_name_tv3.setVisibility(View.VISIBLE);
            PowerSocket3.setVisibility(View.VISIBLE);
            PowerSocket3.setBackgroundResource(R.drawable.rozetka_icon_on);
            PowerSocket3.setClickable(true);

        }
        else if (st3.equals("0")) {
            socket_name_tv3.setVisibility(View.VISIBLE);
            PowerSocket3.setVisibility(View.VISIBLE);
            PowerSocket3.setBackgroundResource(R.drawable.rozetka_icon_off);
            PowerSocket3.setClickable(true);

        }
        String st4 = storageManager.getSCT4();  //отображаем данные 4 розетки
        if ("".equals(st4)) {
            socket_name_tv4.setVisibility(View.INVISIBLE);
            PowerSocket4.setVisibility(View.INVISIBLE);
        }
        else if (st4.equals("XX")) {
            socket_name_tv4.setVisibility(View.VISIBLE);
            PowerSocket4.setVisibility(View.VISIBLE);
            PowerSocket4.setBackgroundResource(R.drawable.rozetka_icon_disable);
            PowerSocket4.setClickable(false);
        }
        else if (st4.equals("1")) {
            socket_name_tv4.setVisibility(View.VISIBLE);
            PowerSocket4.setVisibility(View.VISIBLE);
            PowerSocket4.setBackgroundResource(R.drawable.rozetka_icon_on);
            PowerSocket4.setClickable(true);
        }
        else if (st4.equals("0")) {
            socket_name_tv4.setVisibility(View.VISIBLE);
            PowerSocket4.setVisibility(View.VISIBLE);
            PowerSocket4.setBackgroundResource(R.drawable.rozetka_icon_off);
            PowerSocket4.setClickable(true);
        }
        String st5 = storageManager.getSCT5();  //отображаем данные 5 розетки
        if ("".equals(st5)) {
            socket_name_tv5.setVisibility(View.INVISIBLE);
            PowerSocket5.setVisibility(View.INVISIBLE);

        }
        else if (st5.equals("XX")) {
            socket_name_tv5.setVisibility(View.VISIBLE);
            PowerSocket5.setVisibility(View.VISIBLE);
            PowerSocket5.setBackgroundResource(R.drawable.rozetka_icon_disable);
            PowerSocket5.setClickable(false);
        }
        else if (st5.equals("1")) {
            socket_name_tv5.setVisibility(View.VISIBLE);
            PowerSocket5.setVisibility(View.VISIBLE);
            PowerSocket5.setBackgroundResource(R.drawable.rozetka_icon_on);
            PowerSocket5.setClickable(true);
        }
        else if (st5.equals("0")) {
            socket_name_tv5.setVisibility(View.VISIBLE);
            PowerSocket5.setVisibility(View.VISIBLE);
            PowerSocket5.setBackgroundResource(R.drawable.rozetka_icon_off);
            PowerSocket5.setClickable(true);
        }
    }

    /**
     * Goes back to MainActivity and finishes, so this screen does not stay on the back stack under
     * it; onBackPressed and the toolbar home item do the same.
     */
    public void onBtnCall(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    // Меню настроек
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main6, menu);
        return true;
    }

    /**
     * Only the toolbar home (up) item is handled here; every other item falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                Intent intent1 = new Intent(PowerSocket.this, MainActivity.class);
                startActivity(intent1);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the default back behaviour with an explicit start of MainActivity, so back lands
     * there whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Binds views and attaches the click handlers. Each popup menu is created once here and reused
     * on every tap. All of them are anchored to btnCall, so they open there whichever socket was
     * tapped.
     */
    private void inits() {

        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);

        // getSupportActionBar returns the toolbar only because it was set as the action bar just
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        socket_name_tv2 = (TextView) findViewById(R.id.socket_name_tv2);
        socket_name_tv3 = (TextView) findViewById(R.id.socket_name_tv3);
        socket_name_tv4 = (TextView) findViewById(R.id.socket_name_tv4);
        socket_name_tv5 = (TextView) findViewById(R.id.socket_name_tv5);
        PowerSocket1 = (ImageButton) findViewById(R.id.onPowerSocket1);
        PowerSocket2 = (ImageButton) findViewById(R.id.onPowerSocket2);
        PowerSocket3 = (ImageButton) findViewById(R.id.onPowerSocket3);
        PowerSocket4 = (ImageButton) findViewById(R.id.onPowerSocket4);
        PowerSocket5 = (ImageButton) findViewById(R.id.onPowerSocket5);
        AutoSocket = (ImageButton) findViewById(R.id.AutoSocket);
        refreshBtn = (ImageButton) findViewById(R.id.refresh_btn3);
        view_refresh = findViewById(R.id.view_refresh3);
        // The refresh area asks for confirmation before sending a "?" SMS to the controller.
        view_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(PowerSocket.this);
                builder.setTitle("Внимание!");
                builder.setMessage("Вы уверены, что хотите отправить SMS-запрос на теплоинформатор?");
                builder.setPositiveButton("Отправить",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.d("DEBUG_BAST", "Сработал метод onBtnCall");
                                // The SIM number is reread from settings at the moment of sending,
                                // so a number changed on another screen is used. The static field
                                // is updated for the other handlers as well.
                                GlobalSettings globalSettings = new GlobalSettings(PowerSocket.this);
                                globalSettings.loadData();
                                strNumberGSM = globalSettings.strSIMCard_Number;  //Читаем номер симкарты из настроек
                                // An empty number stops here with a prompt, before any permission
                                // check or request.
                                if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {
                                    Toast.makeText(PowerSocket.this, "Введите номер Sim карты Теплокома", Toast.LENGTH_SHORT).show();
                                } else {
                                    // This path needs both READ_SMS and SEND_SMS. If either is
                                    // missing it calls showPermission, which asks only while
                                    // SEND_SMS is missing. When SEND_SMS is then granted,
                                    // onRequestPermissionsResult sends the "?" itself, so the user
                                    // does not have to tap refresh again.
                                    int permissionSendSMS = ContextCompat.checkSelfPermission(PowerSocket.this,
                                            Manifest.permission.READ_SMS);
                                    int permissionCheckSMS = ContextCompat.checkSelfPermission(PowerSocket.this,
                                            Manifest.permission.SEND_SMS);
                                    // Если есть разрешение - отправляем запрос
                                    if (permissionSendSMS == PackageManager.PERMISSION_GRANTED && permissionCheckSMS == PackageManager.PERMISSION_GRANTED) {
                                        SmsManager smsManager = SmsManager.getDefault();
                                        // Sent as a single text part with no sent or delivery
                                        // intents, so this code gets no report of whether the
                                        // message left the phone.
                                        smsManager.sendTextMessage(strNumberGSM, null, "?", null, null);
                                        Toast.makeText(PowerSocket.this, "Запрос на теплоинформатор отправлен", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // если нет разрешения спрашиваем его
                                        showPermission();
                                    }
                                }

                            }
                        });
                builder.setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
        goToThresholds = findViewById(R.id.goToSettingsThresholdsView);
        view_back = findViewById(R.id.backViewControlSockets);
        // Opens NNSSS with NEW_TASK and CLEAR_TOP and finishes this screen, so it is not kept
        // under NNSSS.
        goToThresholds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PowerSocket.this, NNSSS.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


        AutoSocket_text = (TextView) findViewById(R.id.AutoSocket_auto);
        VisibilityTermo1 = (Button) findViewById(R.id.VisibilityTermo1);
        VisibilityTermo2 = (Button) findViewById(R.id.VisibilityTermo2);
        btnNZ = (Button) findViewById(R.id.btnNZ);
        btnNO = (Button) findViewById(R.id.btnNO);
        btnCall = (ImageButton) findViewById(R.id.btnCall);
        temp1 = (ImageButton) findViewById(R.id.btnCommand);
        temp2 = (ImageButton) findViewById(R.id.btnSettings);
        back = (ImageButton) findViewById(R.id.backButton2);
        vi320 = findViewById(R.id.vi320);
        mBackgroundLinearLayout = (LinearLayout) findViewById(R.id.lnew);
        // Settings are loaded again here, but strNumberGSM keeps the value set in onCreate; this
        // call does not change it.
        globalSettings.loadData();
        // Sends the "UPR: SCT" request to the static number without rereading settings. canSendSms
        // blocks the send and shows a message when SEND_SMS is missing.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {
                    //Если номер пуст, выводим сообщение
                    Toast.makeText(PowerSocket.this, "Введите номер Sim карты Теплокома", Toast.LENGTH_LONG).show();

                } else if (canSendSms()) {
                    //если номер есть, отправляем запрос
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT", null, null);
                    Toast.makeText(PowerSocket.this, "Запрос на теплоинформатор отправлен", Toast.LENGTH_LONG).show();
                }
            }
        });

///////////////////////// Popap для 2 розетки //////////////////////////
        final PopupMenu popupMenu3 = new PopupMenu(this, btnCall);
        // Popup for socket two. Each socket popup uses menu_industry_7 for off and menu_industry_8
        // for on, sending SCTn=0; or SCTn=1; where n is the socket number. An empty number ends
        // the handler with no message, and the icons are not touched, so the screen changes only
        // when loadData next runs.
        popupMenu3.inflate(R.menu.mainsocket2);
        PowerSocket2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu3.show();//showing popup menu
            }
        });

        popupMenu3.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SmsManager smsManager = SmsManager.getDefault();
                switch (item.getItemId()) {
                    case R.id.menu_industry_7:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {
                            Toast.makeText(PowerSocket.this, "Откл розетку №2", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT2=0;", null, null);
                        }
                        break;
                    case R.id.menu_industry_8:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {

                            Toast.makeText(PowerSocket.this, "Вкл розетку №2", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT2=1;", null, null);
                        }
                        break;


                }
                // false is returned for every item, handled or not.
                return false;
            }
        });

///////////////////////// Popap для 1 розетки //////////////////////////
        final PopupMenu popupMenu1 = new PopupMenu(this, btnCall);
        // Popup for socket one, with the same item ids and rules as socket two and SCT1 in the
        // message. loadData makes socket one unclickable in the A2 and A3 modes, which keeps this
        // popup out of reach then.
        popupMenu1.inflate(R.menu.mainsocket1);
        PowerSocket1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu1.show();//showing popup menu
            }
        });

        popupMenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SmsManager smsManager = SmsManager.getDefault();
                switch (item.getItemId()) {
                    case R.id.menu_industry_7:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {
                            Toast.makeText(PowerSocket.this, "Откл розетку №1", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT1=0;", null, null);
                        }
                        break;
                    case R.id.menu_industry_8:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {

                            Toast.makeText(PowerSocket.this, "Вкл розетку №1", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT1=1;", null, null);
                        }
                        break;

                }
                return false;
            }
        });

///////////////////////// Popap для 3 розетки //////////////////////////
        final PopupMenu popupMenu2 = new PopupMenu(this, btnCall);
        popupMenu2.inflate(R.menu.mainsocket3);
        PowerSocket3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu2.show();//showing popup menu
            }
        });

        popupMenu2.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SmsManager smsManager = SmsManager.getDefault();
                switch (item.getItemId()) {
                    case R.id.menu_industry_7:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {
                            Toast.makeText(PowerSocket.this, "Откл розетку №3", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT3=0;", null, null);
                        }
                        break;
                    case R.id.menu_industry_8:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {

                            Toast.makeText(PowerSocket.this, "Вкл розетку №3", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT3=1;", null, null);
                        }
                        break;

                }
                return false;
            }
        });

///////////////////////// Popap для 4 розетки //////////////////////////
        final PopupMenu popupMenu4 = new PopupMenu(this, btnCall);
        popupMenu4.inflate(R.menu.mainsocket4);
        PowerSocket4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu4.show();//showing popup menu
            }
        });

        popupMenu4.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SmsManager smsManager = SmsManager.getDefault();
                switch (item.getItemId()) {
                    case R.id.menu_industry_7:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {
                            Toast.makeText(PowerSocket.this, "Откл розетку №4", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT4=0;", null, null);
                        }
                        break;
                    case R.id.menu_industry_8:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {

                            Toast.makeText(PowerSocket.this, "Вкл розетку №4", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT4=1;", null, null);
                        }
                        break;

                }
                return false;
            }
        });


///////////////////////// Popap для 5 розетки //////////////////////////
        final PopupMenu popupMenu5 = new PopupMenu(this, btnCall);
        popupMenu5.inflate(R.menu.mainsocket5);
        PowerSocket5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu5.show();//showing popup menu
            }
        });

        popupMenu5.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SmsManager smsManager = SmsManager.getDefault();
                switch (item.getItemId()) {
                    case R.id.menu_industry_7:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {
                            Toast.makeText(PowerSocket.this, "Откл розетку №5", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT5=0;", null, null);
                        }
                        break;
                    case R.id.menu_industry_8:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {

                        } else if (canSendSms()) {

                            Toast.makeText(PowerSocket.this, "Вкл розетку №5", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT5=1;", null, null);
                        }
                        break;

                }
                return false;
            }
        });
///////////////////////// Popap для выбора ручное/авто управление //////////////////////////
        final PopupMenu popupMenu6 = new PopupMenu(this, btnCall);
        // Mode popup for socket one. Items 2 and 3 send SCT1=2 and SCT1=3, without the trailing
        // semicolon the socket commands carry, and only after canSendSms passes. Unlike the socket
        // popups, an empty number shows a message here.
        popupMenu6.inflate(R.menu.mainsocketauto);
        AutoSocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu6.show();//showing popup menu
            }
        });

        popupMenu6.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final SmsManager smsManager = SmsManager.getDefault();
                switch (item.getItemId()) {
                    // The manual item sends no SMS and does not call canSendSms. It saves "8" as
                    // strSMSUPRSCT, which loadData reads as manual mode, and repaints socket one
                    // from the first character of strSMSUPR: "1" gives on, "0" gives off, and
                    // anything else keeps the current icon. Example: a strSMSUPR starting with 1
                    // shows the on icon at once.
                    case R.id.menu_industry_1:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {
                            Toast.makeText(PowerSocket.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PowerSocket.this, "Запрос на ручное управление нагрузкой отправлен", Toast.LENGTH_LONG).show();
                            PowerSocket1.setClickable(true);
                            String UPR;
                            UPR = globalSettings.strSMSUPR;
                            globalSettings.strSMSUPRSCT = "8";
                            globalSettings.saveData();
                            AutoSocket.setBackgroundResource(R.drawable.hand_control_green);
                            if ((UPR.startsWith("1"))) {
                                PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_on);
                            }
                            else if ((UPR.startsWith("0"))) {
                                PowerSocket1.setBackgroundResource(R.drawable.rozetka_icon_off);
                            }
                        }
                        break;
                    case R.id.menu_industry_2:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {
                            Toast.makeText(PowerSocket.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();
                        } else if (canSendSms()) {
                            Toast.makeText(PowerSocket.this, "Запрос на управление по t° информатора отправлен", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT1=2", null, null);
                        }
                        break;
                    case R.id.menu_industry_3:
                        if ((strNumberGSM == null) || (strNumberGSM.length() == 0)) {
                            Toast.makeText(PowerSocket.this, "Введите номер Sim карты Теплокома.", Toast.LENGTH_LONG).show();
                        } else if (canSendSms()) {
                            Toast.makeText(PowerSocket.this, "Запрос на управление по t° розетки отправлен", Toast.LENGTH_LONG).show();
                            smsManager.sendTextMessage(strNumberGSM, null, "UPR: SCT1=3", null, null);
                        }
                        break;
                }


                return false;
            }
        });

    }

    // Есть ли разрешение на отправку SMS; если нет, сообщаем об этом и ничего не отправляем.
    // The permission is not requested here, as onRequestPermissionsResult answers a grant by
    // sending "?".
    private boolean canSendSms() {
        // Only SEND_SMS is checked here, whereas the refresh dialog also requires READ_SMS.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Toast.makeText(this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
        return false;
    }

    // запрос разрешения на отправку SMS
    @TargetApi(23)
    private void showPermission() {
        // Запрос разрешений на SMS для Android 6 и выше
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23 SMS permissions are granted at install time, so nothing is requested.
            // From 23 up the dialog appears only while SEND_SMS is missing; READ_SMS is requested
            // alongside it but does not trigger the request on its own.
            int permissionPhoneCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.SEND_SMS);
            if (permissionPhoneCheck != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives later, in onRequestPermissionsResult, under
                // REQUEST_PERMISSION.
                requestPermissions(new String[]{Manifest.permission.SEND_SMS,
                                Manifest.permission.READ_SMS},
                        REQUEST_PERMISSION);
            }
        }
    }

    /**
     * Only REQUEST_PERMISSION is handled. grantResults[0] belongs to SEND_SMS, the first name
     * requested; when it is granted, the SIM number is reread and "?" is sent, finishing the
     * refresh that led to the request. An empty result array, which the platform returns when the
     * request is interrupted, falls to the refusal message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {  // обрабатываем результат запроса разрешений
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    GlobalSettings globalSettings = new GlobalSettings(this);
                    globalSettings.loadData();
                    strNumberGSM = globalSettings.strSIMCard_Number;
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(strNumberGSM, null, "?", null, null);
                    Toast.makeText(this, "Запрос на теплоинформатор отправлен", Toast.LENGTH_SHORT).show();

                } else {
                    // Если разрешение так и не дали
                    Toast.makeText(this, "Для корректной работы приложения необходимо " +
                            "разрешить совершать звонки", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Receiver handed to ServiceCommunicator in onStart. Each result, whatever its code or data,
     * leads to a full loadData on the UI thread.
     */
    @SuppressLint("ParcelCreator")
    class MyResultReceiver extends ResultReceiver {
        public MyResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The hop to the UI thread is needed because views may only be changed there and this
            // receiver has no Handler of its own.
            runOnUiThread(new UpdateUI("Result Received " + resultCode));
            return;
        }
    }

    /**
     * Runnable posted by the receiver; run logs and calls loadData, which rereads settings and
     * storage before repainting.
     */
    class UpdateUI implements Runnable
    {
        String updateString;

        public UpdateUI(String updateString) {
            this.updateString = updateString;
        }

        @Override
        public void run() {
            Log.w("PowerSocket", "Сработало обновление интерфейса");
            loadData();
        }
    }
}
