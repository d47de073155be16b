/*
 * Holds the app's settings as public strings and moves them between those fields and one XML file.
 * A caller builds an instance with a Context, calls loadData to overwrite the defaults with what
 * the file holds, changes fields, then calls saveData, which rewrites every tag from the current
 * fields. Both methods are synchronized on the instance, so they guard only callers that share one
 * object; the screens and the Application class each make their own instance. A field whose tag is
 * absent from the file keeps its initial value.
 */
package com.qualevo.teplocomgsm10;

import android.content.Context;
import android.util.Log;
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
 * Settings of the app, kept as one XML file in the app's private storage. Every field is a string
 * and is stored under a single <data> root, in a tag named after the field without its str
 * prefix.
 */
public class GlobalSettings {

    /** Номер SIM карты GSM в приборе Теплоком
     * */
    public String strSIMCard_Number = "";
    /**
     * The only field that starts non-empty: a fresh instance, or a load from a file without a
     * Theme tag, leaves it at "0".
     */
    public String strTheme = "0";
    /** Номер для запроса баланса  */
    public String strBalanceQuery = "";
    public String strFirstNumber = "";
    public String strSecondNumber = "";
    public String strT1 = "";
    public String strT2 = "";
    public String strTMAX = "";
    /**
     * Prog1 parses this as an integer for its number picker, so a non-numeric value is ignored
     * there.
     */
    public String strTP = "";
    public String strTMIN = "";
    /**
     * Prog2 shows this text and parses it as the seek bar's progress; a non-numeric value only
     * sets the text.
     */
    public String strTU = "";
    public String strREG = "";
    public String strACB = "";
    public String strUPR = "";
    public String  strNetwork= "";
    public String strSensor = "";
    public String strSensor1 = "";
    public String strSensor2 = "";
    public String strSMSUPR = "";
    public String strSMSUPRSCT = "";

    /**
     * File name inside the app's private files directory; static, so every instance reads and
     * writes the same file.
     */
    public static String path = "teplocom_gsm_global.xml";

    /**
     * Used only to open that file, so it must be a live Context whenever loadData or saveData
     * runs.
     */
    Context m_context;




    public GlobalSettings(Context cont) {

        m_context = cont;
    }

    /**
     * Returns false, leaving every field untouched, when the file can't be opened or parsed, for
     * example before the first saveData. Returns true once parsing succeeds, even if no <data>
     * element is found and nothing is copied.
     */
    public synchronized boolean loadData() {
        boolean bRes = false;


        Log.i("TAG","метод - GlobalSettings, GlobalSettings");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Document doc;
        InputStream is = null;

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            is = m_context.openFileInput(path);
            InputSource iss = new InputSource(is);
            doc = db.parse(iss);
            bRes = true;
        }
        catch (Exception e) {
            // Returning from the catch means doc is never read; the finally block still closes the
            // stream first.
            return bRes;
        }
        finally {
            // Close failures are swallowed so they can't turn a parsed file into a false result.
            try { if (is != null) is.close(); } catch (Exception ignored) { }
        }
        // Merges adjacent text nodes so getTextContent sees each value as one piece.
        doc.getDocumentElement().normalize();

        // Only the first <data> element is read; item(0) gives null when there is none, and the
        // loop is then skipped.
        Node userListNode = doc.getElementsByTagName("data").item(0);
        if (userListNode != null) {

            for (int i = 0; i < userListNode.getChildNodes().getLength(); i++) {
                Node node = userListNode.getChildNodes().item(i);
                // Skips the whitespace text nodes that the indented output of saveData puts
                // between tags.
                if (node.getNodeType() != Node.ELEMENT_NODE)
                    continue;

                // Tags are matched by exact, case-sensitive name in any order, and unknown tags
                // are ignored. If a tag repeats, the later one wins because each match overwrites
                // the field. An empty element yields "".
                if (node.getNodeName().equals("SIMCard_Number")) {
                  strSIMCard_Number = node.getTextContent();
                }
                if (node.getNodeName().equals("Theme")) {
                    strTheme = node.getTextContent();
                }
                if (node.getNodeName().equals("BalanceQuery")) {
                  strBalanceQuery = node.getTextContent();
                }
                if (node.getNodeName().equals("FirstNumber")) {
                  strFirstNumber = node.getTextContent();
                }
                if (node.getNodeName().equals("SecondNumber")) {
                  strSecondNumber = node.getTextContent();
                }
                if (node.getNodeName().equals("T1")) {
                   strT1 = node.getTextContent();
                }
                if (node.getNodeName().equals("T2")) {
                    strT2 = node.getTextContent();
                }
                if (node.getNodeName().equals("TMAX")) {
                    strTMAX = node.getTextContent();
                }
                if (node.getNodeName().equals("TMIN")) {
                  strTMIN = node.getTextContent();
                }
                if (node.getNodeName().equals("TP")) {
                   strTP = node.getTextContent();
                }
                if (node.getNodeName().equals("TU")) {
                    strTU = node.getTextContent();
                }
                if (node.getNodeName().equals("REG")) {
                strREG = node.getTextContent();
                }
                if (node.getNodeName().equals("ACB")) {
                    strACB = node.getTextContent();
                }
                if (node.getNodeName().equals("UPR")) {
                  strUPR = node.getTextContent();
                }
                if (node.getNodeName().equals("Network")) {
                  strNetwork = node.getTextContent();
                }
                if (node.getNodeName().equals("Sensor")) {
                  strSensor = node.getTextContent();
                }
                if (node.getNodeName().equals("Sensor1")) {
                  strSensor1 = node.getTextContent();
                }
                if (node.getNodeName().equals("Sensor2")) {
                  strSensor2 = node.getTextContent();
                }
                if (node.getNodeName().equals("SMSUPR")) {
                  strSMSUPR = node.getTextContent();
                }
                if (node.getNodeName().equals("SMSUPRSCT")) {
                  strSMSUPRSCT = node.getTextContent();
                }

            }
        }
        return bRes;
    }

    /**
     * Writes every field, even unchanged ones, so the file reflects the whole object; MODE_PRIVATE
     * replaces any previous contents. Returns true only after the stream is flushed and closed.
     */
    public synchronized boolean saveData() {
        boolean bRes = false;
        try
        {
            OutputStream os = m_context.openFileOutput(path, Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            // Indentation adds whitespace between tags; loadData skips it by keeping only element
            // nodes.
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.setOutput(os, "UTF-8");

            serializer.startTag("", "data");



            serializer.startTag("", "SIMCard_Number");
            // A null field is written as empty, so after a reload it reads back as "" rather than
            // null.
            serializer.text((null == strSIMCard_Number) ? "" : strSIMCard_Number);
            serializer.endTag("", "SIMCard_Number");

            serializer.startTag("", "Theme");
            serializer.text((null == strTheme) ? "" : strTheme);
            serializer.endTag("", "Theme");

            serializer.startTag("", "BalanceQuery");
            serializer.text((null == strBalanceQuery) ? "" : strBalanceQuery);
            serializer.endTag("", "BalanceQuery");

            serializer.startTag("", "FirstNumber");
            serializer.text((null == strFirstNumber) ? "" : strFirstNumber);
            serializer.endTag("", "FirstNumber");

            serializer.startTag("", "SecondNumber");
            serializer.text((null == strSecondNumber) ? "" : strSecondNumber);
            serializer.endTag("", "SecondNumber");

            serializer.startTag("", "T1");
            serializer.text((null == strT1) ? "" : strT1);
            serializer.endTag("", "T1");

            serializer.startTag("", "T2");
            serializer.text((null == strT2) ? "" : strT2);
            serializer.endTag("", "T2");

            serializer.startTag("", "TMAX");
            serializer.text((null == strTMAX) ? "" : strTMAX);
            serializer.endTag("", "TMAX");

            // TMIN is written before TP here, the reverse of the field order; loadData matches by
            // name, so the order in the file has no effect.
            serializer.startTag("", "TMIN");
            serializer.text((null == strTMIN) ? "" : strTMIN);
            serializer.endTag("", "TMIN");

            serializer.startTag("", "TP");
            serializer.text((null == strTP) ? "" : strTP);
            serializer.endTag("", "TP");

            serializer.startTag("", "TU");
            serializer.text((null == strTU) ? "" : strTU);
            serializer.endTag("", "TU");

            serializer.startTag("", "REG");
            serializer.text((null == strREG) ? "" : strREG);
            serializer.endTag("", "REG");

            serializer.startTag("", "ACB");
            serializer.text((null == strACB) ? "" : strACB);
            serializer.endTag("", "ACB");

            serializer.startTag("", "UPR");
            serializer.text((null == strUPR) ? "" : strUPR);
            serializer.endTag("", "UPR");

            serializer.startTag("", "Network");
            serializer.text((null == strNetwork) ? "" : strNetwork);
            serializer.endTag("", "Network");

            serializer.startTag("", "Sensor");
            serializer.text((null == strSensor) ? "" : strSensor);
            serializer.endTag("", "Sensor");

            serializer.startTag("", "Sensor1");
            serializer.text((null == strSensor1) ? "" : strSensor1);
            serializer.endTag("", "Sensor1");

            serializer.startTag("", "Sensor2");
            serializer.text((null == strSensor2) ? "" : strSensor2);
            serializer.endTag("", "Sensor2");

            serializer.startTag("", "SMSUPR");
            serializer.text((null == strSMSUPR) ? "" : strSMSUPR);
            serializer.endTag("", "SMSUPR");

            serializer.startTag("", "SMSUPRSCT");
            serializer.text((null == strSMSUPRSCT) ? "" : strSMSUPRSCT);
            serializer.endTag("", "SMSUPRSCT");

            serializer.endTag("", "data");

            // Flushes the serializer's buffered text into the stream before it is closed.
            serializer.flush();

            os.close();
            bRes = true;
        }
        catch (Exception e)
        {
            // Any failure, including one from opening the file, is only logged, and the method
            // returns false.
            e.printStackTrace();
        }

        return bRes;
    }
}
