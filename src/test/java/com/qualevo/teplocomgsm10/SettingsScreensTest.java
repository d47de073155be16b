/*
 * Exercises the settings screens ProgrammSettings, Settings, teplo, termostat, nnss,
 * WidgetActivity and MessageBox under Robolectric. The tests check the SMS text each button sends
 * and the destination it goes to. They also check the toasts shown when the SIM number, the
 * balance code or SEND_SMS is missing, and what is saved when a screen pauses. State passes
 * between steps only through the GlobalSettings and StorageManager files: a test saves values
 * first, and the screen under test loads them on setup. SmsStore is an in-memory SQLite table
 * registered under the "sms" authority, so the rows a test adds are what MessageBox's query
 * returns.
 */
package com.qualevo.teplocomgsm10;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static com.qualevo.teplocomgsm10.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void setUp() {
        // Clears the shadow SmsManager's record of the last sent message, so assertNull(lastSms())
        // reflects only this test's sends.
        clearSms();
    }

    /**
     * Works for any TextView subclass, which covers the EditText inputs these screens read.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void programmSettingsRegistersAndRemovesNumbers() {
        // Registering needs both a saved SIM number and SEND_SMS. An entered "89005550001" goes
        // out as "+79005550001" in slot N2, and the second field fills N3. Removal sends "=0" with
        // no closing semicolon.
        registerSim(SIM);
        grant(Manifest.permission.SEND_SMS);
        ProgrammSettings activity = Robolectric.buildActivity(ProgrammSettings.class).setup().get();
        type(activity, R.id.etFirstTel, "89005550001");
        type(activity, R.id.etSecondTel, "89005550002");

        activity.findViewById(R.id.btnRegisterTel1).performClick();
        assertEquals("PROG:N2=+79005550001;", lastSms().getText());
        assertEquals(SIM, lastSms().getDestinationAddress());
        activity.findViewById(R.id.btnRegisterTel2).performClick();
        assertEquals("PROG:N3=+79005550002;", lastSms().getText());
        activity.findViewById(R.id.btnRemoveTel1).performClick();
        assertEquals("PROG:N2=0", lastSms().getText());
        activity.findViewById(R.id.btnRemoveTel2).performClick();
        assertEquals("PROG:N3=0", lastSms().getText());
    }

    @Test
    public void programmSettingsWithoutSimNumberShowsToast() {
        // No number has been saved here, so the screen shows the toast instead of sending.
        ProgrammSettings activity = Robolectric.buildActivity(ProgrammSettings.class).setup().get();
        type(activity, R.id.etFirstTel, "89005550001");
        activity.findViewById(R.id.btnRegisterTel1).performClick();
        assertEquals("Не найден SMS номер. Настройте программу.", ShadowToast.getTextOfLatestToast());
        assertNull(lastSms());
    }

    @Test
    public void leavingProgrammSettingsKeepsEditedSimAndStartsBalanceCode() {
        // Start is paused first, so its fields are saved, and then ProgrammSettings is edited and
        // paused. The SIM number from the second screen wins. The balance code still comes from
        // Start with each "*" turned into "#", so "*105#" becomes "#105#".
        ActivityController<Start> start = Robolectric.buildActivity(Start.class).setup();
        type(start.get(), R.id.editText2, "89167770011");
        type(start.get(), R.id.editTextStart, "*105#");
        start.pause();

        ActivityController<ProgrammSettings> general = Robolectric.buildActivity(ProgrammSettings.class).setup();
        type(general.get(), R.id.etSIMCard, "89167770099");
        type(general.get(), R.id.etSecondTel, "89264445566");
        general.pause();

        assertEquals("+79167770099", settings().strSIMCard_Number);
        assertEquals("#105#", settings().strBalanceQuery);
    }

    /** The device's number and the balance code, as saved by Start. */
    private static void saveNumberAndBalanceCode(String code) {
        GlobalSettings gs = settings();
        gs.strSIMCard_Number = SIM;
        gs.strBalanceQuery = code;
        gs.saveData();
    }

    @Test
    public void balanceScreenSendsChosenOperatorAndShowsStoredBalance() {
        // The stored code is "#100", yet with option2 checked the SMS carries "#102#", so the code
        // sent follows the chosen radio option.
        saveNumberAndBalanceCode("#100");
        grant(Manifest.permission.SEND_SMS);
        StorageManager sm = storage();
        // The stored balance text is what tvBalance shows when the screen opens.
        sm.setBalance("Баланс 120.50 р.");
        sm.saveData();

        Settings activity = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("Баланс 120.50 р.", ((TextView) activity.findViewById(R.id.tvBalance)).getText().toString());
        ((RadioButton) activity.findViewById(R.id.option2)).setChecked(true);
        activity.findViewById(R.id.btnBalance).performClick();
        assertEquals("BALANS:#102#;", lastSms().getText());
        assertEquals(SIM, lastSms().getDestinationAddress());

        // A new screen shows option2 still checked, so the choice outlives the screen that made
        // it.
        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.option2)).isChecked());
    }

    @Test
    public void teploSendsBalanceRequestAfterRegistration() {
        // Start's OK, with all three permissions granted, saves the number and the default balance
        // code. teplo then sends "BALANS:#100;" on setup to the number exactly as typed, without
        // the "+7" form.
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        type(start, R.id.editText2, "89001234567");
        start.findViewById(R.id.reg_accept_view).performClick();

        Robolectric.buildActivity(teplo.class).setup();
        assertEquals("BALANS:#100;", lastSms().getText());
        assertEquals("89001234567", lastSms().getDestinationAddress());
    }

    @Test
    public void teploAfterProcessStartSendsTheSavedBalanceCode() {
        saveNumberAndBalanceCode("#102");
        grant(Manifest.permission.SEND_SMS);
        // The phone starts the app's process with the settings already saved.
        ((MySinglton) app()).onCreate();

        // teplo sends during setup, so the check follows the build directly; the code and number
        // come from the files saved above.
        Robolectric.buildActivity(teplo.class).setup();
        assertEquals("BALANS:#102;", lastSms().getText());
        assertEquals(SIM, lastSms().getDestinationAddress());
    }

    @Test
    public void sendsWithoutSmsPermissionAreReportedNotThrown() {
        // No permission is granted, so the PhoneSmsManager shadow throws SecurityException on
        // every send. The test expects teplo, Settings and ProgrammSettings each to show
        // NO_PERMISSION, and no message to be recorded.
        saveNumberAndBalanceCode("#100");
        ((MySinglton) app()).onCreate();

        Robolectric.buildActivity(teplo.class).setup();
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());

        Settings balance = Robolectric.buildActivity(Settings.class).setup().get();
        ((RadioButton) balance.findViewById(R.id.option1)).setChecked(true);
        balance.findViewById(R.id.btnBalance).performClick();
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());

        ProgrammSettings general = Robolectric.buildActivity(ProgrammSettings.class).setup().get();
        general.findViewById(R.id.btnRemoveTel1).performClick();
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        assertNull(lastSms());
    }

    @Test
    public void balanceScreenStopsBeingNotifiedOnceDestroyed() {
        registerSim(SIM);
        ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class).setup();
        // Starts the service with the intent that Settings started on setup, which also registers
        // that intent's receiver.
        ServiceController<ServiceCommunicator> service = startCommunicator(shadowOf(app()).getNextStartedService());
        // A second start adds the same receiver again; later commands reach the service as copies.
        screen.pause().stop().restart().resume();
        // The second start's intent reaches the service as a parcelled copy, like a real delivery.
        service.withIntent(delivered(shadowOf(app()).getNextStartedService())).startCommand(0, 2);
        TextView balance = (TextView) screen.get().findViewById(R.id.tvBalance);
        String shown = balance.getText().toString();

        // After destroy, the next started intent is also delivered as a copy before the SMS
        // arrives.
        screen.pause().stop().destroy();
        service.withIntent(delivered(shadowOf(app()).getNextStartedService())).startCommand(0, 3);
        // The balance is still stored from the incoming SMS, but the destroyed screen's text view
        // keeps its earlier text, so the screen is no longer updated.
        receiveSms(SIM, "Баланс 77 р.");
        assertEquals("Баланс 77 р.", storage().getBalance());
        assertEquals(shown, balance.getText().toString());
    }

    @Test
    public void teploWithoutBalanceCodeShowsToast() {
        // With no saved balance code, teplo shows the toast and sends nothing.
        Robolectric.buildActivity(teplo.class).setup();
        assertEquals("Введите строку баланса в настрйоках", ShadowToast.getTextOfLatestToast());
        assertNull(lastSms());
    }

    @Test
    public void termostatNnssAndWidgetScreensOpen() {
        // These screens only need to inflate. nnss shows the app_version string, and a click on
        // textView7 must start ACTION_VIEW with an http URI.
        termostat thermostat = Robolectric.buildActivity(termostat.class).setup().get();
        assertNotNull(thermostat.findViewById(R.id.onTermo0));
        assertNotNull(thermostat.findViewById(R.id.onTermo1));
        assertNotNull(thermostat.findViewById(R.id.onTermo2));

        nnss about = Robolectric.buildActivity(nnss.class).setup().get();
        assertEquals(app().getString(R.string.app_version), ((TextView) about.findViewById(R.id.textView5)).getText().toString());
        about.findViewById(R.id.textView7).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http", web.getData().getScheme());

        WidgetActivity widget = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        // WidgetActivity opened with no extras must stay open.
        assertFalse(widget.isFinishing());
    }

    /** The phone's SMS store, answering queries as the SMS content provider does. */
    public static class SmsStore extends ContentProvider {
        /**
         * create(null) gives an in-memory database, so each SmsStore starts empty and is gone with
         * the object.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        public SmsStore() {
            // Columns match what add fills; MessageBox's projection, selection and sort order run
            // against this table.
            db.execSQL("CREATE TABLE sms (address TEXT, type INTEGER, date INTEGER, body TEXT)");
        }

        void add(String address, int type, long date, String body) {
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("type", type);
            values.put("date", date);
            values.put("body", body);
            db.insert("sms", null, values);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Passes projection, selection, arguments and order straight through and ignores the
            // Uri, so the filtering and ordering checked are MessageBox's own.
            return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Callers can only read: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void messageLogListsOnlyTheDevicesMessages() {
        registerSim(SIM);
        SmsStore store = new SmsStore();
        // Type 2 rows are listed as "Отправлено" and type 1 rows as "Получено". The row from
        // another number is filtered out, which leaves two items, with the later one (date 2000)
        // first.
        store.add(SIM, 2, 1000L, "?");
        store.add(SIM, 1, 2000L, ":T0=21;");
        store.add("+79990000000", 1, 3000L, "Привет");
        ShadowContentResolver.registerProviderInternal("sms", store);

        MessageBox activity = Robolectric.buildActivity(MessageBox.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.message_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Получено"));
        assertTrue(list.getAdapter().getItem(0).toString().endsWith(":T0=21;"));
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("Отправлено"));
        assertTrue(list.getAdapter().getItem(1).toString().endsWith("?"));
    }
}
