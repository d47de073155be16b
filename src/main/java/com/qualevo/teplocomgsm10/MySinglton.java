package com.qualevo.teplocomgsm10;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * The app's Application class: Start stores the SIM number and the balance code here, and teplo
 * reads them back.
 */
public class MySinglton extends Application {

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate() {
        // After a process start the number and the balance code come from the saved settings.
        GlobalSettings gs = new GlobalSettings(this);
        gs.loadData();
        MyNumberPhoneGSM = gs.strSIMCard_Number;
        MyBalans = gs.strBalanceQuery;
    }

    private String MyNumberPhoneGSM;
    private String MyBalans;


    public String getNumberPhoneGSM(){return this.MyNumberPhoneGSM;}
    public void setNumberPhoneGSM(String numberPhoneGSM){this.MyNumberPhoneGSM = numberPhoneGSM;}

    public String getBalans(){return this.MyBalans;}
    public void setBalans(String balans){this.MyBalans = balans;}
}
