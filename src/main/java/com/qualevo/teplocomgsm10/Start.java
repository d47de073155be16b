/*
 * Lets the user enter a SIM number and a balance query code, places a phone call to that number,
 * and returns to MainActivity once the call ends. Pressing OK checks that the number field is
 * filled and that READ_PHONE_STATE, SEND_SMS and CALL_PHONE are granted, rewrites a leading 8 as
 * +7, starts an ACTION_CALL intent and stores the number through GlobalSettings. If permissions
 * are missing they are requested, and onRequestPermissionsResult repeats the same call steps. An
 * EndCallListener, sharing the wasCalled flag with the activity, leaves the screen after an
 * OFFHOOK then IDLE sequence. onStart fills the fields from GlobalSettings and sets the background
 * from a stored theme, and onPause writes the fields back.
 */
package com.qualevo.teplocomgsm10;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Start extends AppCompatActivity {
  View back_view;
  View accept_view;
  public TextView TextStart;
  public TextView TextStartBalansedit;
  public TextView Balans;
  String str;
  public static final String APP_PREFERENCES = "mysettings"; // Имя файла настроек
  public static final String APP_PREFERENCES_NAME = "Nickname"; // Переменная NAME, по которому получаем значение

  public String strBalans;  // Строка запроса баланса
  public String strNumberGSM;
  public SharedPreferences mSettings;
  public SharedPreferences sp3;
  public static final String LOG_TAG = "LOG_TAG";

  /**
   * Static, so the value outlives each instance of this screen; its default of 0 makes the first
   * onStart read the stored theme.
   */
  public static int mTheme;
  private LinearLayout mBackgroundLinearLayout;

  Toolbar mToolbar;

  /**
   * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
   */
  private final int REQUEST_PERMISSION = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.startmenu);
    Log.i("DEBUGS_BAST", "Открылся класс start");

    TextStartBalansedit = (TextView) findViewById(R.id.editTextStart);   // ввод кода запроса баланса
    // Only a starting value: onStart calls LoadData, which replaces it with the saved query before
    // the screen is shown.
    TextStartBalansedit.setText("#100");


    TextStart = (TextView) findViewById(R.id.editText2); // ввод номера sim карты

    //***** Панель Toolbar  ******
    mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
    setSupportActionBar(mToolbar);
    // The resulting home button arrives as android.R.id.home in onOptionsItemSelected.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    //***** Конец панели Toolbar  ******


    mBackgroundLinearLayout = (LinearLayout) findViewById(R.id.lstart);

    // *******  Кнопки ****************
    back_view = findViewById(R.id.reg_back_view);
    accept_view = findViewById(R.id.reg_accept_view);
    // ---- Кнопка назад -----
    back_view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    // ---- Конец Кнопка Назад -----

    // ---- Кнопка ок -----
    accept_view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Loaded here only to log the saved number; in the granted path strNumberGSM is then
        // replaced by the field's text, and gs is loaded again before anything is written.
        GlobalSettings gs = new GlobalSettings(Start.this);
        gs.loadData();

        TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registered on every OK press, before the number and permissions are checked, so it is
        // also active when no call gets placed. It is the screen's one listener, so presses do
        // not add more, and onDestroy removes it.
        mTM.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

        strNumberGSM = gs.strSIMCard_Number;
        Log.e(LOG_TAG, "Номер в strNumberGSM -  " + strNumberGSM);

        // Проверяем, что номер SIM-карты введён
        if ((TextStart != null) && (TextStart.length() != 0)) {

          int permissionCheckPhone = ContextCompat
						.checkSelfPermission(Start.this,
								Manifest.permission.READ_PHONE_STATE);
          int permissionCheckSMS = ContextCompat
						.checkSelfPermission(Start.this,
								Manifest.permission.SEND_SMS);
          int permissionCheckCall = ContextCompat
						.checkSelfPermission(Start.this,
								Manifest.permission.CALL_PHONE);

          // The call goes ahead only when READ_PHONE_STATE, SEND_SMS and CALL_PHONE are granted;
          // otherwise a permission request is made.
          if (permissionCheckPhone == PackageManager.PERMISSION_GRANTED && permissionCheckSMS == PackageManager.PERMISSION_GRANTED
                  && permissionCheckCall == PackageManager.PERMISSION_GRANTED) {

            MySinglton app = (MySinglton) getApplicationContext();
            String MyNumberPhoneGSM = TextStart.getText().toString();
            Log.e(LOG_TAG, "Достали текст из поля - " + MyNumberPhoneGSM);
            app.setNumberPhoneGSM(MyNumberPhoneGSM); // Сохраняем его в синглтоне - setNumberPhoneGSM

            // The fixed code, not the text of the balance edit field, is what goes to setBalans
            // here.
            String MyBalans = "#100"; // Код запроса баланса по умолчанию

            app.setBalans(MyBalans);

            strBalans = app.getBalans();

            strNumberGSM = MyNumberPhoneGSM;

            // Проверяем вначале строки если нашли 8, меняем на +7
            if (strNumberGSM.startsWith("8")) {
              String se = "+7";
              se += strNumberGSM.substring(1);
              strNumberGSM = se;
              Log.e(LOG_TAG, "Проверка после замены 8 на +7 -  " + strNumberGSM);
            }


            String tel = "tel:";
            tel += strNumberGSM;

            Log.e(LOG_TAG, "Номер телефона, по которому звоним - " + tel);

            // ACTION_CALL dials straight away and needs CALL_PHONE; if the system still refuses,
            // the SecurityException is caught and a toast is shown instead.
            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
            try {
              startActivity(dialIntent);
            } catch (SecurityException e) {
              Toast.makeText(Start.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
            }

            // Reloads the settings and then writes the normalized number, with both strFirstNumber
            // and strSecondNumber cleared to empty strings.
            gs.loadData();
            gs.strSIMCard_Number = strNumberGSM;
            gs.strFirstNumber = "";
            gs.strSecondNumber = "";
            gs.saveData();
          } else {
            showPermission();
          }
        } else {
          Toast.makeText(Start.this, "Введите номер Sim карты Теплокома", Toast.LENGTH_SHORT).show();
        }
      }
    });
    // ---- Конец Кнопка ОК  -----
    // *******  Конец Кнопки ****************
  }

  public void startActiv() {
    // Opens MainActivity with no extra flags, unlike the back and home paths, which add CLEAR_TOP
    // and NEW_TASK and finish this screen.
    Intent intent = new Intent(this, MainActivity.class);

    startActivity(intent);
  }

  @Override
  protected void onDestroy() {
    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }


  // Сохраняем номер SIM-карты и код запроса баланса в настройках
  @Override
  protected void onPause() {
    // Saves whatever is in both fields, so an edited number or code is kept even when OK was never
    // pressed; onStart's LoadData puts the values back.
    GlobalSettings gs = new GlobalSettings(this);
    gs.loadData();
    String num = TextStart.getText().toString();
    if (num == null || num.length() == 0) {
      num = "";
    }
    // Same 8 to +7 rewrite as on OK, so "8912..." is stored as "+7912...".
    if (num.startsWith("8")) {
      String s = "+7";
      s += num.substring(1);
      num = s;
    }
    gs.strSIMCard_Number = num;

    String bal = TextStartBalansedit.getText().toString();
    if (bal == null || bal.length() == 0) {
      bal = "";
    }
    // replace swaps every star, not just the first: "*100*1#" is stored as "#100#1#". A code that
    // does not start with * is kept as typed.
    if (bal.startsWith("*")) {
      bal = bal.replace('*', '#');
    }
    gs.strBalanceQuery = bal;
    gs.saveData();
    super.onPause();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main6, menu);  // Создаём меню из main6
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {  //Обрабатываем результат нажатия
    boolean retVal = true;
    // The home arrow behaves like onBackPressed: it reuses an existing MainActivity via CLEAR_TOP
    // and finishes this screen; other items go to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        break;
      default:
        retVal = super.onOptionsItemSelected(item);
        break;
    }
    return retVal;
  }


  @Override
  protected void onStart() {
    // A value outside 0 to 3 is forced to 2 without reading storage; otherwise the stored theme is
    // read, and a non-numeric string would make parseInt throw NumberFormatException.
    if (mTheme != 0 && mTheme != 1 && mTheme != 2 && mTheme != 3) {
      mTheme = 2;
    } else {
      StorageManager sm = new StorageManager(this);
      sm.loadData();
      mTheme = Integer.parseInt(sm.getTheme());
    }
    Log.d("DEBUG_BAST", "Тема - " + mTheme);

    //Задаем фон экрана в зависимости от выбранной темы
    if (mTheme == 3) {
      mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);

    } else if (mTheme == 1) {
      mBackgroundLinearLayout.setBackgroundResource(R.drawable.winter);
      mToolbar.setBackgroundColor(getResources().getColor(R.color.darkBlue));

    } else if (mTheme == 2) {
      mBackgroundLinearLayout.setBackgroundResource(R.drawable.fontest22);

    } else if (mTheme == 0) {
      mBackgroundLinearLayout.setBackgroundColor(getResources().getColor(R.color.newBackGroundColor));
      mToolbar.setBackgroundColor(getResources().getColor(R.color.newToolBarColor));
    }

    // Called on every start, so the fields always show the saved values, which onPause wrote when
    // the screen was last left.
    LoadData();
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();

  }


  // ---- Переопределяем метод onBackPressed -----
  @Override
  public void onBackPressed() {
    // Starts MainActivity and finishes here before the superclass handler runs; the OK screen's
    // back button also comes through this method.
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
    super.onBackPressed();
  }
  // ---- Конец Переопределяем метод onBackPressed -----


  protected void LoadData(){
    // Overwrites both fields with the saved values, including the #100 that onCreate put in the
    // query field.
    GlobalSettings gs = new GlobalSettings(this);
    gs.loadData();
    TextStart.setText(gs.strSIMCard_Number);
    TextStartBalansedit.setText(gs.strBalanceQuery);
  }


  // Метод, запрашивающий нужные разрешения
  private void showPermission() {

    // Below API 23 nothing is requested, so OK keeps showing no call until the permissions are
    // granted some other way.
    int permissionPhoneCheck;
    // Версии "зефира" запросы разрешений отличаются от прежних
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // проверим есть ли у нашего приложения выданы разрешения
      permissionPhoneCheck = ContextCompat.checkSelfPermission(Start.this,
              android.Manifest.permission.READ_PHONE_STATE);
      // еcли доступ нам не предоставлен (любое из разрешений, которые проверяет OK)
      if (permissionPhoneCheck != PackageManager.PERMISSION_GRANTED
              || ContextCompat.checkSelfPermission(Start.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
              || ContextCompat.checkSelfPermission(Start.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
        // Запрашиваем список необходимых разрешений
        requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.SEND_SMS, android.Manifest.permission.READ_SMS,
                android.Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION);
      }
    }
  }

  // Результат запроса разрешений READ_PHONE_STATE, SEND_SMS, READ_SMS
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Repeats the OK button's call steps once permission is granted, so the call goes out without
    // pressing OK a second time.
    switch (requestCode) {
      case REQUEST_PERMISSION: {

        // Only the first result, READ_PHONE_STATE, decides this branch; if CALL_PHONE was refused,
        // the SecurityException catch below shows the toast instead of a call.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          GlobalSettings gs = new GlobalSettings(Start.this);
          gs.loadData();
          strNumberGSM = gs.strSIMCard_Number;

          Log.e(LOG_TAG, "Номер в strNumberGSM -  " + strNumberGSM);

          MySinglton app = (MySinglton) getApplicationContext();
          String MyNumberPhoneGSM = TextStart.getText().toString();
          Log.e(LOG_TAG, "Достали текст из поля - " + MyNumberPhoneGSM);
          app.setNumberPhoneGSM(MyNumberPhoneGSM); // Сохраняем его в синглтоне - setNumberPhoneGSM

          String MyBalans = "#100"; // Код запроса баланса по умолчанию

          app.setBalans(MyBalans);

          strBalans = app.getBalans();

          strNumberGSM = MyNumberPhoneGSM;

          // Проверяем вначале строки если нашли 8, меняем на +7
          if (strNumberGSM.startsWith("8")) {
            String se = "+7";
            se += strNumberGSM.substring(1);
            strNumberGSM = se;
            Log.e(LOG_TAG, "Проверка после замены 8 на +7 -  " + strNumberGSM);
          }


          String tel = "tel:";
          tel += strNumberGSM;

          Log.e(LOG_TAG, "Номер телефона, по которому звоним - " + tel);

          Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
          try {
            startActivity(dialIntent);
          } catch (SecurityException e) {
            Toast.makeText(Start.this, "Настройте разршения приложения в настройках Вашего телефона.", Toast.LENGTH_SHORT).show();
          }

          gs.loadData();
          gs.strSIMCard_Number = strNumberGSM;
          gs.strFirstNumber = "";
          gs.strSecondNumber = "";
          gs.saveData();
        } else {
          // The number is neither dialed nor saved here; onPause still stores the field values
          // when the screen is left.
          Toast.makeText(this, "Для корректной работы приложения необходимо разрешить совершать звонки", Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  /**
   * Tracks call state to detect the end of the call placed from this screen. An IDLE with no
   * earlier OFFHOOK is ignored, which covers the idle state reported when the listener is
   * registered.
   */
  private class EndCallListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      if (TelephonyManager.CALL_STATE_RINGING == state) {
        Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
      }
      if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
        Log.i(LOG_TAG, "OFFHOOK");
        // Marks that a call went off-hook, either the one dialed here or any other call seen while
        // the listener is registered.
        wasCalled = true;
      }
      if (state == TelephonyManager.CALL_STATE_IDLE) {
        Log.i(LOG_TAG, "IDLE");
        if (wasCalled) {
          // В этой строке идет переход на новое окно после окончания разговора

          wasCalled = false;

          Intent intent = new Intent(Start.this, MainActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          finish();
        }
      }
    }
  }

  /**
   * Shared between the activity and EndCallListener; only the listener reads and writes it.
   */
  boolean wasCalled = false;
  /**
   * The one listener instance: OK registers it and onDestroy unregisters it, both by this same
   * reference.
   */
  private final EndCallListener callListener = new EndCallListener();
}
