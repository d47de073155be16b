/*
 * Checks that StorageManager and GlobalSettings save their values as XML files in the app's
 * private storage and read them back. loadData returns true only when the file exists and parses.
 * Tags the file lacks leave the existing field values alone, and unknown tags are skipped. The
 * write helper puts raw XML at each class's static path, so tests can feed extra tags or a
 * truncated document.
 */
package com.qualevo.teplocomgsm10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static com.qualevo.teplocomgsm10.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private static void write(String file, String xml) throws Exception {
        // Mode 0 is MODE_PRIVATE, which replaces any earlier content of the file.
        try (OutputStream out = app().openFileOutput(file, 0)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void storageManagerSavesAndLoads() {
        StorageManager sm = new StorageManager(app());
        sm.setT1_Value("21");
        sm.setT1_Time("2026-12-17 10:00");
        sm.setSCT3("XX");
        sm.setTheme("1");
        sm.setBalance("Баланс 5 р.");
        sm.set_type_sensor3("NZ");
        // A second instance loading the file must see every value set above, including Cyrillic
        // text.
        assertTrue(sm.saveData());

        StorageManager loaded = new StorageManager(app());
        assertTrue(loaded.loadData());
        assertEquals("21", loaded.getT1_Value());
        assertEquals("2026-12-17 10:00", loaded.getT1_Time());
        assertEquals("XX", loaded.getSCT3());
        assertEquals("1", loaded.getTheme());
        assertEquals("Баланс 5 р.", loaded.getBalance());
        assertEquals("NZ", loaded.get_type_sensor3());
    }

    @Test
    public void globalSettingsSavesAndLoads() {
        GlobalSettings gs = new GlobalSettings(app());
        gs.strSIMCard_Number = SIM;
        gs.strBalanceQuery = "#100";
        gs.strTMIN = "-5";
        gs.strREG = "0";
        gs.strSMSUPRSCT = "1(A3)";
        assertTrue(gs.saveData());

        GlobalSettings loaded = new GlobalSettings(app());
        assertTrue(loaded.loadData());
        assertEquals(SIM, loaded.strSIMCard_Number);
        assertEquals("#100", loaded.strBalanceQuery);
        assertEquals("-5", loaded.strTMIN);
        assertEquals("0", loaded.strREG);
        assertEquals("1(A3)", loaded.strSMSUPRSCT);
    }

    @Test
    public void missingFilesLeaveDefaults() {
        // On empty storage loadData returns false and defaults remain: theme "2" and
        // "Неопределено" here, theme "0" and an empty SIM number in GlobalSettings.
        StorageManager sm = new StorageManager(app());
        assertFalse(sm.loadData());
        assertEquals("2", sm.getTheme());
        assertEquals("Неопределено", sm.getVHOD_Value());
        GlobalSettings gs = new GlobalSettings(app());
        assertFalse(gs.loadData());
        assertEquals("0", gs.strTheme);
        assertEquals("", gs.strSIMCard_Number);
    }

    @Test
    public void unknownTagsAreIgnoredAndAbsentOnesKeepTheirValue() throws Exception {
        // SCT1 is set before loading and has no tag in the file, so it stays "1". Loading replaces
        // only the fields whose tags are present, and Foo is skipped.
        write(StorageManager.path, "<data><Foo>1</Foo><T1_Value>5</T1_Value></data>");
        StorageManager sm = new StorageManager(app());
        sm.setSCT1("1");
        assertTrue(sm.loadData());
        assertEquals("5", sm.getT1_Value());
        assertEquals("1", sm.getSCT1());

        write(GlobalSettings.path, "<data><Bar>x</Bar><TMAX>30</TMAX></data>");
        GlobalSettings gs = new GlobalSettings(app());
        assertTrue(gs.loadData());
        assertEquals("30", gs.strTMAX);
        assertEquals("0", gs.strTheme);
    }

    @Test
    public void brokenFileFailsToLoad() throws Exception {
        // Without the closing </data> the parse fails and loadData returns false. The "5" read
        // before the break is not kept, and T1_Value stays "".
        write(StorageManager.path, "<data><T1_Value>5</T1_Value>");
        StorageManager sm = new StorageManager(app());
        assertFalse(sm.loadData());
        assertEquals("", sm.getT1_Value());
    }
}
