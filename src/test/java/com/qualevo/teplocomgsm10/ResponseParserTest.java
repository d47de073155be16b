/*
 * Robolectric tests of ResponseParser on its own. parse builds a parser over a fresh
 * StorageManager, the reply and the current GlobalSettings, runs parseAndSave, and the tests read
 * the results back. They pin which replies go to settings and which to readings, and the one-slot
 * shift from T tags to value slots. They also check that socket tags stay out of the temperatures
 * and when a balance text is kept.
 */
package com.qualevo.teplocomgsm10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.qualevo.teplocomgsm10.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private static void parse(String reply) {
        new ResponseParser(new StorageManager(app()), reply, settings()).parseAndSave();
    }

    @Test
    public void progReplyGoesToSettings() {
        // In a PROG: reply, T0 lands in strT1 and T1 in strT2, while U220 goes to strNetwork and
        // IN1 to strSensor.
        parse("PROG:T0=10;T1=12;TP=5;TMAX=30;TMIN=-5;TU=2;UPR=1;REG=2;U220=1;IN1=0;");
        GlobalSettings gs = settings();
        assertEquals("10", gs.strT1);
        assertEquals("12", gs.strT2);
        assertEquals("5", gs.strTP);
        assertEquals("30", gs.strTMAX);
        assertEquals("-5", gs.strTMIN);
        assertEquals("2", gs.strTU);
        assertEquals("1", gs.strUPR);
        assertEquals("2", gs.strREG);
        assertEquals("1", gs.strNetwork);
        assertEquals("0", gs.strSensor);
        // Settings replies leave the readings alone.
        assertEquals("", storage().getT1_Value());
    }

    @Test
    public void regAndUprRepliesGoToSettings() {
        parse("REG=1;");
        assertEquals("1", settings().strREG);
        // UPR: OUT goes to strSMSUPR and UPR: SCTn to strSMSUPRSCT, and neither touches strT2 or
        // ACB.
        parse("UPR: OUT=1;");
        assertEquals("1", settings().strSMSUPR);
        parse("UPR: SCT1=8;");
        assertEquals("8", settings().strSMSUPRSCT);
        assertEquals("", settings().strT2);
        assertEquals("", storage().getACB());
    }

    @Test
    public void readingsAreStoredWithTheirTime() {
        // IN3=AVARIA is stored as ТРЕВОГА!, while IN1 and IN2 keep their digits.
        parse(":T0=21;T1=15;T2=16;T3=17;T4=18;T5=19;U220=OK;IN1=0;IN2=1;IN3=AVARIA;");
        StorageManager sm = storage();
        assertEquals("21", sm.getT1_Value());
        // Readings are stamped with a yyyy-MM-dd HH:mm time.
        assertTrue(sm.getT1_Time().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals("15", sm.getT2_Value());
        assertFalse(sm.getT2_Time().isEmpty());
        assertEquals("16", sm.getT3_Value());
        assertEquals("19", sm.getT6_Value());
        assertEquals("НОРМА", sm.getU220_Value());
        assertFalse(sm.getU220_Time().isEmpty());
        assertEquals("0", sm.VHOD_Value);
        assertEquals("1", sm.VHOD_Value1);
        assertEquals("ТРЕВОГА!", sm.getVHOD_Value2());
    }

    @Test
    public void socketRepliesAreNotTakenForTemperatures() {
        parse(":T1=15;");
        // SCT1, SCT2 and SCT0 contain the letters T1, T2 and T0, yet none of them writes a
        // temperature. T1_Value and its time stay empty, and T2_Value keeps the 15 from the real
        // T1 tag.
        parse(":SCT1=1;");
        parse(":SCT2=XX;");
        parse(":SCT0=1;");
        StorageManager sm = storage();
        assertEquals("", sm.getT1_Value());
        assertEquals("", sm.getT1_Time());
        assertEquals("1", sm.getSCT1());
        assertEquals("XX", sm.getSCT2());
        assertEquals("15", sm.getT2_Value());
        assertEquals("", sm.getT3_Value());
    }

    @Test
    public void mainsAlertOnSetsAcb() {
        // U220=1 sets ACB to 1. A later U220=0 leaves ACB at 1 and stores НЕТ СЕТИ as the mains
        // value.
        parse("U220=1;");
        assertEquals("1", storage().getACB());
        parse("U220=0;");
        assertEquals("1", storage().getACB());
        assertEquals("НЕТ СЕТИ", storage().getU220_Value());
    }

    @Test
    public void balanceWordsAreSavedOnlyWithARegisteredNumber() {
        // Before a number is registered, a balance word is ignored.
        parse("Остаток 55 р.");
        assertEquals("", storage().getBalance());
        registerSim(SIM);
        for (String reply : new String[]{"Баланс 10 р.", "balans 11", "баланс 12", "Остаток 13", "Balans 14", "остаток 15"}) {
            parse(reply);
            assertEquals(reply, storage().getBalance());
        }
    }
}
