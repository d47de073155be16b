/*
 * Holds the latest readings, states and settings as plain strings and keeps them across runs in
 * one private XML file in the app's internal storage. Callers fill the fields through the setters,
 * call saveData to write each field as a child element of a root data element, and call loadData
 * to copy those elements back into the fields. The getters turn stored text into display text: a
 * null value falls back to a placeholder, and the input and mains-voltage getters map raw codes to
 * status words. loadData and saveData are synchronized on the instance, so the two never run at
 * once on the same object, but the setters and getters take no lock.
 */
package com.qualevo.teplocomgsm10;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

/**
 * One instance owns the field values. Two instances share the file named by path but not their
 * in-memory fields, so a save from one is seen by the other only after it calls loadData.
 */
public class StorageManager {
    /**
     * File name passed to openFileInput and openFileOutput. It is static and non-final, so
     * changing it redirects loads and saves for every instance, and a load after the change reads
     * a file that may not exist yet and returns false.
     */
    public static String path = "teplocom_gsm.xml";

    /**
     * Every stored field starts as an empty string. A fresh object therefore saves empty elements,
     * and the null fallbacks in the getters fire only after a setter has stored null.
     */
    protected String T1_Time = "";
    protected String T1_Value = "";
    protected String T2_Time = "";
    protected String T2_Value = "";
    protected String T3_Value = "";
    protected String T4_Value = "";
    protected String T5_Value = "";
    protected String T6_Value = "";
    protected String T7_Value = "";
    protected String VHOD_Time = "";
    protected String SCT1 = "";
    protected String SCT2 = "";
    protected String SCT3 = "";
    protected String SCT4 = "";
    protected String SCT5 = "";
    protected String VHOD_Value = "";
    protected String VHOD_Value1 = "";
    protected String VHOD_Value2 = "";
    protected String U220_Time = "";
    protected String U220_Value = "";
    /**
     * The only field with a non-empty default: a fresh object reports "2", as does an object whose
     * file has no Theme element.
     */
    protected String Theme = "2";
    protected String Balans_Value = "";

    protected String VHOD = "";
    protected String UPR = "";
    protected String UPRSCT1 = "";

    protected String isActivedSensor1 = "";
    protected String isActivedSensor2 = "";
    protected String isActivedSensor3 = "";
    protected String type_sensor1 = "";
    protected String type_sensor2 = "";
    protected String type_sensor3 = "";

    protected String SMSUPR = "";
    protected String ACB = "";
    protected String Balance = "";

    /**
     * Must be set before loadData or saveData is called. Both use it inside their try blocks, so a
     * null context makes them return false instead of throwing.
     */
    public Context m_context;

    /**
     * Only stores the context. No file access happens until loadData or saveData is called, so a
     * new object holds the defaults until then.
     */
    public StorageManager(Context cont)
    {
        m_context = cont;
    }
    public void setBalance(String val)
    {
        Balance = val;
    }
    /**
     * The setters store the argument as given, with no checks or locking. A value set while
     * another thread is inside saveData may or may not reach the file.
     */
    public void setT1_Time(String time) {T1_Time = time;}
    public void setT1_Value(String val) {T1_Value = val;}
    public void setT2_Time(String time) {T2_Time = time;}
    public void setT2_Value(String val) {T2_Value = val;}
    public void setT3_Value(String val) {T3_Value = val;}
    public void setT4_Value(String val) {T4_Value = val;}
    public void setT5_Value(String val) {T5_Value = val;}
    public void setT6_Value(String val) {T6_Value = val;}
    public void setT7_Value(String val) {T7_Value = val;}
    public void set_act_sensor1(String val) {isActivedSensor1 = val;}
    public void set_act_sensor2(String val) {isActivedSensor2 = val;}
    public void set_act_sensor3(String val) {isActivedSensor3 = val;}
    public void set_type_sensor1(String val) {type_sensor1 = val;}
    public void set_type_sensor2(String val) {type_sensor2 = val;}
    public void set_type_sensor3(String val) {type_sensor3 = val;}
    public void setTheme(String val) { Theme = val;}
    public void setVHOD_Time(String time) {VHOD_Time = time;}
    public void setSCT1(String val) {SCT1 = val;}
    public void setSCT2(String val) {SCT2 = val;}
    public void setSCT3(String val) {SCT3 = val;}
    public void setSCT4(String val) {SCT4 = val;}
    public void setSCT5(String val) {SCT5 = val;}
    public void setVHOD_Value(String val) {VHOD_Value = val;}
    public void setVHOD_Value1(String val) {VHOD_Value1 = val;}
    public void setVHOD_Value2(String val) {VHOD_Value2 = val;}
    public void setU220_Time(String time) { U220_Time = time;}
    public void setU220_Value(String val) {U220_Value = val;}
    public void setUPR(String val) {UPR = val;}
    public void setACB(String val) {ACB = val;}
    public void setUPRSCT1(String val) { UPRSCT1 = val;}
    public void setSMSUPR(String val) { SMSUPR = val;}
    /**
     * Unlike most of the getters, getBalance and getU220_Time return the field as is, so they can
     * hand back null if a setter stored it.
     */
    public String getBalance(){ return Balance;}
    /**
     * Each getter of this form returns the field unchanged unless it is null, in which case it
     * returns the placeholder text. An empty string is returned as empty.
     */
    public String getUPR() {return (UPR == null) ? "Неопределено" : UPR;}
    public String getUPRSCT1() {return (UPRSCT1 == null) ? "Неопределено" : UPRSCT1;}
    public String getACB() {return (ACB == null) ? "Неопределено" : ACB;}
    /**
     * Falls back to "0" rather than the placeholder used by the neighbouring getters.
     */
    public String getSMSUPR() {return (SMSUPR == null) ? "0" : SMSUPR;}
    public String getT1_Time() { return (T1_Time == null) ? "Неопределено" : T1_Time; }
    public String getT1_Value() { return (T1_Value == null) ? "Неопределено" : T1_Value;}
    public String getT2_Time() { return (T2_Time == null) ? "Неопределено" : T2_Time; }
    public String getT2_Value() { return (T2_Value == null) ? "Неопределено" : T2_Value; }
    public String getT3_Value() { return (T3_Value == null) ? "Неопределено" : T3_Value; }
    public String getT4_Value() { return (T4_Value == null) ? "Неопределено" : T4_Value; }
    public String getT5_Value() { return (T5_Value == null) ? "Неопределено" : T5_Value; }
    public String getT6_Value() { return (T6_Value == null) ? "Неопределено" : T6_Value; }
    public String getT7_Value() { return (T7_Value == null) ? "Неопределено" : T7_Value; }
    public String get_sensor_act1() { return (isActivedSensor1 == null) ? "Неопределено" : isActivedSensor1;}
    public String get_sensor_act2() { return (isActivedSensor2 == null) ? "Неопределено" : isActivedSensor2;}
    public String get_sensor_act3() { return (isActivedSensor3 == null) ? "Неопределено" : isActivedSensor3;}
    public String get_type_sensor1() { return (type_sensor1 == null) ? "Неопределено" : type_sensor1; }
    public String get_type_sensor2() { return (type_sensor2 == null) ? "Неопределено" : type_sensor2; }
    public String get_type_sensor3() { return (type_sensor3 == null) ? "Неопределено" : type_sensor3; }
    public String getTheme() { return (Theme == null) ? "Неопределено" : Theme; }
    public String getVHOD_Time() { return (VHOD_Time == null) ? "Неопределено" : VHOD_Time; }

    public String getSCT1() { return (SCT1 == null) ? "Неопределено" : SCT1; }

    public String getSCT2() { return (SCT2 == null) ? "Неопределено" : SCT2; }

    public String getSCT3() { return (SCT3 == null) ? "Неопределено" : SCT3; }

    public String getSCT4() { return (SCT4 == null) ? "Неопределено" : SCT4; }

    public String getSCT5() { return (SCT5 == null) ? "Неопределено" : SCT5; }

    /**
     * Maps the raw input code to a status word. Null or "" gives the placeholder, and exactly
     * "AVARIA" gives the alarm text. Any other non-empty value, for example "OK", gives "НОРМА",
     * and so does "avaria" in lower case, because equals is case-sensitive.
     */
    public String getVHOD_Value(){
        String rst = "Неопределено";
        if ((VHOD_Value == null) || (VHOD_Value.length() == 0)) {  rst = "Неопределено";}
        else if (VHOD_Value.equals("AVARIA")) rst = "ТРЕВОГА!";
        else rst = "НОРМА";
        return rst;
    }
    /**
     * Same three-way mapping as getVHOD_Value, applied to VHOD_Value1.
     */
    public String getVHOD_Value1(){
        String rst = "Неопределено";
        if ((VHOD_Value1 == null) || (VHOD_Value1.length() == 0)) {  rst = "Неопределено";}
        else if (VHOD_Value1.equals("AVARIA")) rst = "ТРЕВОГА!";
        else rst = "НОРМА";
        return rst;
    }
        /**
         * Same three-way mapping as getVHOD_Value, applied to VHOD_Value2.
         */
        public String getVHOD_Value2(){
        String rst = "Неопределено";
        if ((VHOD_Value2 == null) || (VHOD_Value2.length() == 0)) {  rst = "Неопределено";}
        else if (VHOD_Value2.equals("AVARIA")) rst = "ТРЕВОГА!";
        else rst = "НОРМА";
        return rst;
    }

    public String getU220_Time() { return U220_Time; }
    /**
     * The reverse of the input getters: here "OK" is the only value that means normal. Any other
     * non-empty text, for example "FAIL", yields "НЕТ СЕТИ", while null or "" yields the
     * placeholder.
     */
    public String getU220_Value(){
        String rst = "Неопределено";
        if ((U220_Value == null) || (U220_Value.length() == 0)) {  rst = "Неопределено";}
        else if (U220_Value.equals("OK")) rst = "НОРМА";
        else rst = "НЕТ СЕТИ";
        return rst;
    }

    /**
     * Returns false and leaves every field untouched if the file is missing or cannot be parsed.
     * Returns true once parsing succeeds, even when the file holds no data element or none of the
     * known tags.
     */
    public synchronized boolean loadData() {
        boolean retV = false;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Document doc;
        InputStream in = null;
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            in = m_context.openFileInput(StorageManager.path);
            InputSource is = new InputSource(in);
            doc = db.parse(is);
        }
        catch (Exception ee) {
            return retV;
        }
        finally {
            // The whole document is already in memory at this point, so the stream can be closed
            // before the fields are read.
            try { if (in != null) in.close(); } catch (Exception ignored) { }
        }
        retV = true;
        doc.getDocumentElement().normalize();
        // Takes the first element named data anywhere in the document. If there is none, no field
        // changes and true is still returned.
        Node n = doc.getElementsByTagName("data").item(0);
        if (n != null) {
            // Walks only the direct children of data, so values nested deeper are ignored. The
            // child list is fetched again on each pass, but it does not change during the walk.
            for (int i = 0; i < n.getChildNodes().getLength(); i++) {
                Node nod = n.getChildNodes().item(i);
                // Skips the whitespace text nodes that saveData's indented output puts between
                // elements, and skips any comments, so only element names are compared.
                if (nod.getNodeType() != Node.ELEMENT_NODE)
                    continue;

                // Each child is matched against every known tag name. An unknown tag matches none
                // and is ignored, a missing tag leaves that field at its prior value, and if a tag
                // appears twice the later one wins. For example, a file holding only T1_Value with
                // text 21.5 changes T1_Value to "21.5" and nothing else.
                if (nod.getNodeName().equals("T1_Time"))
                    T1_Time = nod.getTextContent();
                if (nod.getNodeName().equals("T1_Value"))
                    T1_Value = nod.getTextContent();
                if (nod.getNodeName().equals("T2_Time"))
                    T2_Time = nod.getTextContent();
                if (nod.getNodeName().equals("T2_Value"))
                    T2_Value = nod.getTextContent();
                if (nod.getNodeName().equals("T3_Value"))
                    T3_Value = nod.getTextContent();
                if (nod.getNodeName().equals("T4_Value"))
                    T4_Value = nod.getTextContent();
                if (nod.getNodeName().equals("T5_Value"))
                    T5_Value = nod.getTextContent();
                if (nod.getNodeName().equals("T6_Value"))
                    T6_Value = nod.getTextContent();
                if (nod.getNodeName().equals("T7_Value"))
                    T7_Value = nod.getTextContent();
                // getTextContent of an element with no children is "", so loaded fields are never
                // null. An empty Theme element replaces the default "2" with ""; only an absent
                // Theme element keeps the default.
                if (nod.getNodeName().equals("Theme"))
                    Theme = nod.getTextContent();
                if (nod.getNodeName().equals("VHOD_Time"))
                    VHOD_Time = nod.getTextContent();
                if (nod.getNodeName().equals("VHOD_Value"))
                    VHOD_Value = nod.getTextContent();
                if (nod.getNodeName().equals("SCT1"))
                    SCT1 = nod.getTextContent();
                if (nod.getNodeName().equals("SCT2"))
                    SCT2 = nod.getTextContent();
                if (nod.getNodeName().equals("SCT3"))
                    SCT3 = nod.getTextContent();
                if (nod.getNodeName().equals("SCT4"))
                    SCT4 = nod.getTextContent();
                if (nod.getNodeName().equals("SCT5"))
                    SCT5 = nod.getTextContent();
                if (nod.getNodeName().equals("VHOD_Value1"))
                    VHOD_Value1 = nod.getTextContent();
                if (nod.getNodeName().equals("VHOD_Value2"))
                    VHOD_Value2 = nod.getTextContent();
                if (nod.getNodeName().equals("U220_Time"))
                    U220_Time = nod.getTextContent();
                if (nod.getNodeName().equals("U220_Value"))
                    U220_Value = nod.getTextContent();
                if (nod.getNodeName().equals("UPR"))
                    UPR = nod.getTextContent();
                if (nod.getNodeName().equals("UPRSCT1"))
                    UPRSCT1 = nod.getTextContent();
                if (nod.getNodeName().equals("ACB"))
                    ACB = nod.getTextContent();
                if (nod.getNodeName().equals("SMSUPR"))
                    SMSUPR = nod.getTextContent();
                if (nod.getNodeName().equals("Balance"))
                    Balance = nod.getTextContent();
                if (nod.getNodeName().equals("isActivedSensor1"))
                    isActivedSensor1 = nod.getTextContent();
                if (nod.getNodeName().equals("isActivedSensor2"))
                    isActivedSensor2 = nod.getTextContent();
                if (nod.getNodeName().equals("isActivedSensor3"))
                    isActivedSensor3 = nod.getTextContent();
                if (nod.getNodeName().equals("type_sensor1"))
                    type_sensor1 = nod.getTextContent();
                if (nod.getNodeName().equals("type_sensor2"))
                    type_sensor2 = nod.getTextContent();
                if (nod.getNodeName().equals("type_sensor3"))
                    type_sensor3 = nod.getTextContent();

            }
        }
        return retV;
    }

    /**
     * Overwrites the file with a new document holding one element per field in a fixed order.
     * Returns true only after the stream is flushed and closed without error.
     */
    public synchronized boolean saveData() {
        boolean bRes = false;
        OutputStream os = null;
        try  {
            // MODE_PRIVATE truncates any existing file when it is opened. From this point on, a
            // failure can leave a partial document, which a later loadData rejects by returning
            // false.
            os = m_context.openFileOutput(StorageManager.path, Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            // Turns on line breaks and indentation between elements. loadData copes with the
            // resulting whitespace by skipping non-element children.
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.setOutput(os, "UTF-8");
            // The root element name must match the tag loadData looks up, and each child name
            // below must match one of its comparisons. Otherwise that value is written but never
            // read back.
            serializer.startTag("", "data");
            serializer.startTag("", "T1_Time");
            serializer.text(T1_Time);
            serializer.endTag("", "T1_Time");
            serializer.startTag("", "T1_Value");
            serializer.text(T1_Value);
            serializer.endTag("", "T1_Value");
            serializer.startTag("", "T2_Time");
            serializer.text(T2_Time);
            serializer.endTag("", "T2_Time");
            serializer.startTag("", "T2_Value");
            serializer.text(T2_Value);
            serializer.endTag("", "T2_Value");
            serializer.startTag("", "T3_Value");
            serializer.text(T3_Value);
            serializer.endTag("", "T3_Value");
            serializer.startTag("", "T4_Value");
            serializer.text(T4_Value);
            serializer.endTag("", "T4_Value");
            serializer.startTag("", "T5_Value");
            serializer.text(T5_Value);
            serializer.endTag("", "T5_Value");
            serializer.startTag("", "T6_Value");
            serializer.text(T6_Value);
            serializer.endTag("", "T6_Value");
            serializer.startTag("", "T7_Value");
            serializer.text(T7_Value);
            serializer.endTag("", "T7_Value");
            serializer.startTag("", "Theme");
            serializer.text(Theme);
            serializer.endTag("", "Theme");
            serializer.startTag("", "VHOD_Time");
            serializer.text(VHOD_Time);
            serializer.endTag("", "VHOD_Time");
            serializer.startTag("", "VHOD_Value");
            serializer.text(VHOD_Value);
            serializer.endTag("", "VHOD_Value");
            serializer.startTag("", "SCT1");
            serializer.text(SCT1);
            serializer.endTag("", "SCT1");
            serializer.startTag("", "SCT2");
            serializer.text(SCT2);
            serializer.endTag("", "SCT2");
            serializer.startTag("", "SCT3");
            serializer.text(SCT3);
            serializer.endTag("", "SCT3");
            serializer.startTag("", "SCT4");
            serializer.text(SCT4);
            serializer.endTag("", "SCT4");
            serializer.startTag("", "SCT5");
            serializer.text(SCT5);
            serializer.endTag("", "SCT5");
            serializer.startTag("", "VHOD_Value1");
            serializer.text(VHOD_Value1);
            serializer.endTag("", "VHOD_Value1");
            serializer.startTag("", "VHOD_Value2");
            serializer.text(VHOD_Value2);
            serializer.endTag("", "VHOD_Value2");
            serializer.startTag("", "U220_Time");
            serializer.text(U220_Time);
            serializer.endTag("", "U220_Time");
            serializer.startTag("", "U220_Value");
            serializer.text(U220_Value);
            serializer.endTag("", "U220_Value");
            serializer.startTag("", "UPR");
            serializer.text(UPR);
            serializer.endTag("", "UPR");
            serializer.startTag("", "UPRSCT1");
            serializer.text(UPRSCT1);
            serializer.endTag("", "UPRSCT1");
            serializer.startTag("", "SMSUPR");
            serializer.text(SMSUPR);
            serializer.endTag("", "SMSUPR");
            serializer.startTag("", "ACB");
            serializer.text(ACB);
            serializer.endTag("", "ACB");
            serializer.startTag("", "Balance");
            serializer.text(Balance);
            serializer.endTag("", "Balance");
            serializer.startTag("", "isActivedSensor1");
            serializer.text(isActivedSensor1);
            serializer.endTag("", "isActivedSensor1");
            serializer.startTag("", "isActivedSensor2");
            serializer.text(isActivedSensor2);
            serializer.endTag("", "isActivedSensor2");
            serializer.startTag("", "isActivedSensor3");
            serializer.text(isActivedSensor3);
            serializer.endTag("", "isActivedSensor3");
            serializer.startTag("", "type_sensor1");
            serializer.text(type_sensor1);
            serializer.endTag("", "type_sensor1");
            serializer.startTag("", "type_sensor2");
            serializer.text(type_sensor2);
            serializer.endTag("", "type_sensor2");
            serializer.startTag("", "type_sensor3");
            serializer.text(type_sensor3);
            serializer.endTag("", "type_sensor3");
            // Closes the root element. The element order above does not matter to loadData, which
            // matches by name.
            serializer.endTag("", "data");
            // Pushes the serializer's buffered text into the stream before it is closed, so the
            // file ends with the closing data tag.
            serializer.flush();
            os.close();
            // Set only after close returns, so an error while closing still reports failure.
            bRes = true;
        }
        catch (Exception e) {
            // Failures are reported only through the stack trace and the false return. A failed
            // save does not change the fields in memory.
            e.printStackTrace();
            // Closes the stream on the error path and ignores a second failure, so the file handle
            // is not left open.
            try { if (os != null) os.close(); } catch (Exception ignored) { }
        }
        return bRes;
    }
}
