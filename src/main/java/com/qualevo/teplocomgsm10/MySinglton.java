package com.qualevo.teplocomgsm10;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * Prog1 and Prog2 cast getApplicationContext() to this class, which fails unless it is the app's
 * Application class.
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


    public String getMyVariable(){return this.MyNumberPhoneGSM;}
    public void setMyVariable(String variable){this.MyNumberPhoneGSM = variable;}

    public String getMyVariable2(){return this.MyBalans;}
    public void setMyVariable2(String variable){this.MyBalans = variable;}
}
