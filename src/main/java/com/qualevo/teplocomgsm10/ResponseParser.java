/*
 * Parses an SMS text received from the controller and stores its values through StorageManager and
 * GlobalSettings. parseAndSave routes configuration replies, those starting with "PROG:", "REG",
 * "UPR: OUT=" or "UPR: SCT1=", to updateCurrentSettings, which fills GlobalSettings setting
 * strings. Other texts are scanned for sensor, power, input, output and balance keys and written
 * to StorageManager with a timestamp. Both paths load before changing values and save after, so
 * keys absent from a message keep their stored values. findPattern does all extraction, returning
 * the text after a key up to the next ';'.
 */
package com.qualevo.teplocomgsm10;

import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ResponseParser {
    protected GlobalSettings gs;
    protected StorageManager sm;
    protected String resp;
    /**
     * Taken once in the constructor, so every timestamp written during one parse is the same
     * moment, formatted by sdf as "yyyy-MM-dd HH:mm".
     */
    protected long time;

    public ResponseParser(StorageManager storageManager, String str, GlobalSettings globalSettings) {
        sm = storageManager;
        gs = globalSettings;
        resp = str;

        time = System.currentTimeMillis();
    }

    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Works on a copy with every "PROG:" removed and maps keys onto fields shifted by one: "T0="
     * goes to strT1 and "T1=" to strT2. For "PROG:T0=10;TU=-2;" it sets strT1 to "10" and strTU to
     * "-2" and leaves other fields as loaded.
     */
    public void updateCurrentSettings(){

        sm.loadData();
        gs.loadData();
        String tmp = resp.replace("PROG:", "");
        String value;
        //T1
        value = findPattern("T0=", tmp);
        if(value != null){
            gs.strT1 = value;
        }
        //TP
        value = findPattern("TP=", tmp);
        if(value != null){
            gs.strTP = value;
        }


        //TMAX
        value = findPattern("TMAX=", tmp);
        if(value != null){
            gs.strTMAX = value;
        }

        //TMIN
        value = findPattern("TMIN=", tmp);
        if(value != null){
            gs.strTMIN = value;
        }



        //TU
        value = findPattern("TU=", tmp);
        if(value != null){
            gs.strTU = value;
        }

        //T2
        value = findPattern("T1=", tmp);
        // findPattern also finds "T1=" inside "UPR: SCT1=…" (for "UPR: SCT1=1;" it yields "1"), so
        // such replies are kept from overwriting strT2.
        if(value != null && !resp.startsWith("UPR: SCT1=")){
            gs.strT2 = value;
        }

        //UPR
        value = findPattern("UPR=", tmp);
        if(value != null){
            gs.strUPR = value;
        }

        // Способ регулирования
        value = findPattern("REG=", tmp);
        if(value != null){
            gs.strREG = value;
        }

        //SMS UPRAVLENIE
        value = findPattern("UPR: OUT=", tmp);
        if(value != null && !equals("UPR: SCT1=")){
            gs.strSMSUPR = value;
        }

        //SMS UPRAVLENIE SCT
        value = findPattern("UPR: SCT1=", tmp);
        if(value != null && !equals("UPR: OUT=")){
            gs.strSMSUPRSCT = value;
        }



        //U220
        value = findPattern("U220=", tmp);
        if(value != null){
            gs.strNetwork = value;
        }

        //IN
        value = findPattern("IN1=", tmp);
        if(value != null){
            gs.strSensor = value;
        }







        gs.saveData();
        sm.saveData();
    }

    /**
     * resp must be non-null, since startsWith is called on it; the routing checks at the top mean
     * the telemetry keys below are read only from texts that are not configuration replies.
     */
    public void parseAndSave(){

        sm.loadData();
        String value;
        boolean hasData = false;

        if(resp.startsWith("PROG:")){
            updateCurrentSettings();
            return;
        }

        if(resp.startsWith("REG") || resp.startsWith("UPR: OUT=") || resp.startsWith("UPR: SCT1=")){
            updateCurrentSettings();
            return;
        }



        value = findPattern("T0=", resp);
        // "T0=" also occurs inside ":SCT0=…" replies, where findPattern yields the switch digit,
        // e.g. "0" from ":SCT0=0;"; such texts are not stored as a temperature.
        if(value != null && !resp.startsWith(":SCT0=0;") && !resp.equals(":SCT0=1;")){
            hasData = true;


            sm.setT1_Value(value);
            sm.setT1_Time(sdf.format(new Date(time)));

        }



        value = findPattern("T1=", resp);
        // For ":SCT1=1;" findPattern("T1=") yields "1", a switch state rather than a reading, so
        // these exact replies are excluded; the same guard repeats for T2 to T5. Of the
        // temperatures, only T0 and T1 get a timestamp.
        if(value != null && !resp.equals(":SCT1=0;") && !resp.equals(":SCT1=1;") && !resp.equals(":SCT1=XX;")){
            hasData = true;
            sm.setT2_Value(value);
            sm.setT2_Time(sdf.format(new Date(time)));
        }

        value = findPattern("T2=", resp);
        if(value != null && !resp.equals(":SCT2=0;") && !resp.equals(":SCT2=1;") && !resp.equals(":SCT2=XX;")){
            hasData = true;
            sm.setT3_Value(value);
        }

        value = findPattern("T3=", resp);
        if(value != null && !resp.equals(":SCT3=0;") && !resp.equals(":SCT3=1;") && !resp.equals(":SCT3=XX;")){
            hasData = true;
            sm.setT4_Value(value);
        }

        value = findPattern("T4=", resp);
        if(value != null && !resp.equals(":SCT4=0;") && !resp.equals(":SCT4=1;") && !resp.equals(":SCT4=XX;")){
            hasData = true;
            sm.setT5_Value(value);
        }

        value = findPattern("T5=", resp);
        if(value != null && !resp.equals(":SCT5=0;") && !resp.equals(":SCT5=1;") && !resp.equals(":SCT5=XX;")){
            hasData = true;
            sm.setT6_Value(value);
        }

        // A value of "1" also sets ACB to "1"; a "UPR: OUT=" key in the same message overwrites
        // ACB, because that check runs later in this method.
        value = findPattern("U220=", resp);
        if(value != null){
            hasData = true;
            sm.setU220_Value(value);
            sm.setU220_Time(sdf.format(new Date(time)));
            if(value.equals("1")){
                sm.setACB("1");
            }
        }

        // Only IN1 gets a timestamp; IN2 and IN3 store the value alone.
        value = findPattern("IN1=", resp);
        if(value != null){
            hasData = true;
            sm.setVHOD_Value(value);
            sm.setVHOD_Time(sdf.format(new Date(time)));
        }

        value = findPattern("IN2=", resp);
        if(value != null){
            hasData = true;
            sm.setVHOD_Value1(value);
        }

        value = findPattern("IN3=", resp);
        if(value != null){
            hasData = true;
            sm.setVHOD_Value2(value);
        }




        value = findPattern("UPR: OUT=", resp);
        if(value != null){
            hasData = true;
            sm.setACB(value);
        }

        // Each SCT key is stored as found, e.g. ":SCT2=1;" sets SCT2 to "1".
        value = findPattern(":SCT1=", resp);
        if(value != null){
            hasData = true;
            sm.setSCT1(value);
        }

        value = findPattern(":SCT2=", resp);
        if(value != null){
            hasData = true;
            sm.setSCT2(value);
        }

        value = findPattern(":SCT3=", resp);
        if(value != null){
            hasData = true;
            sm.setSCT3(value);
        }

        value = findPattern(":SCT4=", resp);
        if(value != null){
            hasData = true;
            sm.setSCT4(value);
        }

        value = findPattern(":SCT5=", resp);
        if(value != null){
            hasData = true;
            sm.setSCT5(value);
        }


        value = findPattern("N2=", resp);
        if(value != null){
            hasData = true;
            if (value.equals("X")){
            }
        }

        value = findPattern("N3=", resp);
        if(value != null){
            hasData = true;
            if (value.equals("X")){
            }
        }

        //Необходимо проверить ответ
        value = findPattern("Баланс", resp);
        if(value != null){
            if (!gs.strSIMCard_Number.isEmpty()) {
                sm.setBalance(resp);
                Toast toast = Toast.makeText(sm.m_context, "Баланс:" + resp,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }
        //Необходимо проверить ответ
        value = findPattern("balans", resp);
        if(value != null){
            if (!gs.strSIMCard_Number.isEmpty()) {
                sm.setBalance(resp);
                Toast toast = Toast.makeText(sm.m_context, "Баланс:" + resp,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }
        //Необходимо проверить ответ
        value = findPattern("баланс", resp);
        if(value != null){
            if (!gs.strSIMCard_Number.isEmpty()) {
                sm.setBalance(resp);
                Toast toast = Toast.makeText(sm.m_context, "Баланс:" + resp,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }
        //Необходимо проверить ответ
        value = findPattern("Остаток", resp);
        if(value != null){
            if (!gs.strSIMCard_Number.isEmpty()) {
                sm.setBalance(resp);
                Toast toast = Toast.makeText(sm.m_context, "Баланс:" + resp,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }
        //Необходимо проверить ответ
        value = findPattern("Balans", resp);
        if(value != null){
            if (!gs.strSIMCard_Number.isEmpty()) {
                sm.setBalance(resp);
                Toast toast = Toast.makeText(sm.m_context, "Баланс:" + resp,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }
        //Необходимо проверить ответ
        value = findPattern("остаток", resp);
        if(value != null){
            if (!gs.strSIMCard_Number.isEmpty()) {
                sm.setBalance(resp);
                Toast toast = Toast.makeText(sm.m_context, "Баланс:" + resp,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }

        // Saves StorageManager only; this path does not write GlobalSettings.
        sm.saveData();
    }

    /**
     * Returns null when either argument is null or the key is absent, otherwise the characters
     * after the first match up to, not including, the next ';' or the end. Example: key "U220=" in
     * "T0=21;U220=1;IN1=0" gives "1", key "IN1=" gives "0", and a key directly followed by ';'
     * gives "".
     */
    protected String findPattern(String str, String text) {

        if(text == null || str == null)
            return null;

        int pos = text.indexOf(str);

        if(pos >= 0){
            String buff = "";
            pos += str.length();
            while(pos < text.length()){
                char ch = text.charAt(pos);
                if(ch == ';') {
                    break;
                }
                buff += ch;
                pos++;
            }
            return buff;
        }
        return null;
    }


}
