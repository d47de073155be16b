/*
 * Robolectric tests that drive the widget code through the shadow AppWidgetManager and check the
 * text each widget ends up showing. Each test creates a widget in the shadow host and stores
 * values through MainActivity's save helpers or StorageManager. It then refreshes the widget by
 * one of three routes: an update broadcast, the configure activity, or the update service. Finally
 * it reads the rendered TextViews back for that widget id.
 */
package com.qualevo.teplocomgsm10;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static com.qualevo.teplocomgsm10.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The shadow wraps the application's real AppWidgetManager, so widgets it creates are the ones
     * the providers update.
     */
    private static ShadowAppWidgetManager host() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /**
     * Casts to TextView, so id must name a TextView in the widget's current view; an id missing
     * from that view gives a NullPointerException.
     */
    private static String shown(int widgetId, int id) {
        View view = host().getViewFor(widgetId);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The launcher's update broadcast to the provider. */
    private static void update(int widgetId) {
        // Sends a one-element id array and calls onReceive directly, so the provider handles it at
        // once without the system dispatching it.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        new DateTimeAppWidget().onReceive(app(), intent);
    }

    @Test
    public void showsTemperaturesAndStatusFromStoredCodes() {
        // As on a launcher, each update replaces the views that the widget shows.
        host().setAlwaysRecreateViewsDuringUpdate(true);
        int id = host().createWidget(DateTimeAppWidget.class, R.layout.date_time_app_widget);
        // Per-widget values are keyed by the widget id, so they must be saved after createWidget
        // returns that id.
        MainActivity.saveTP2(app(), id, "21");
        MainActivity.saveTP3(app(), id, "15");
        MainActivity.saveTitlePref(app(), id, "1");
        update(id);
        assertEquals("21", shown(id, R.id.txtTO));
        assertEquals("15", shown(id, R.id.txtTK));
        assertEquals("OK", shown(id, R.id.txtvhod));

        // The assertions trace the stored codes: "1" shows OK and "2" shows ALERT on txtvhod,
        // while "9" shows OK and "0" shows NO on txt220V.
        MainActivity.saveTitlePref(app(), id, "2");
        update(id);
        assertEquals("ALERT", shown(id, R.id.txtvhod));
        MainActivity.saveTitlePref(app(), id, "9");
        update(id);
        assertEquals("OK", shown(id, R.id.txt220V));
        MainActivity.saveTitlePref(app(), id, "0");
        update(id);
        assertEquals("NO", shown(id, R.id.txt220V));
    }

    @Test
    public void deletedWidgetLosesItsCode() {
        int id = host().createWidget(DateTimeAppWidget.class, R.layout.date_time_app_widget);
        MainActivity.saveTitlePref(app(), id, "2");
        new DateTimeAppWidget().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Once the code is removed, loadTitlePref falls back to the appwidget_text string
        // resource.
        assertEquals(app().getString(R.string.appwidget_text), MainActivity.loadTitlePref(app(), id));
    }

    @Test
    public void configuringWithMainActivityWritesThatWidget() {
        int id = host().createWidget(DateTimeAppWidget.class, R.layout.date_time_app_widget);
        // Uses commit so the flag is written before the activity is built.
        app().getSharedPreferences("my_settings", 0).edit().putBoolean("hasVisited", true).commit();
        StorageManager sm = storage();
        sm.setT1_Value("20");
        sm.setT2_Value("15");
        sm.setU220_Value("OK");
        sm.saveData();
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup runs the activity's lifecycle up to resumed, so configuring, updating the widget
        // and setting the result all happen here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, configure).setup().get();

        assertEquals("20", shown(id, R.id.txtTO));
        assertEquals("15", shown(id, R.id.txtTK));
        assertEquals("OK", shown(id, R.id.txt220V));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void providerUpdateStartsServiceThatRefreshesWidgets() {
        int id = host().createWidget(MyWidgetProvider.class, R.layout.date_time_app_widget);
        // Creating a MyWidgetProvider widget makes the provider start UpdateWidgetService with
        // that widget's id.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new int[]{id}, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // Saved after the start intent was captured, so "19" shows only if the service reads
        // storage when it runs.
        MainActivity.saveTP2(app(), id, "19");
        UpdateWidgetService service = Robolectric.buildService(UpdateWidgetService.class, started).create().startCommand(0, 1).get();
        assertEquals("19", shown(id, R.id.txtTO));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
