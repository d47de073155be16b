package com.qualevo.teplocomgsm10;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MyWidgetProvider with the widget ids under EXTRA_APPWIDGET_IDS: refreshes each of
 * them from the stored values, then stops.
 */
public class UpdateWidgetService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        if (allWidgetIds != null) {
            for (int widgetId : allWidgetIds) {
                DateTimeAppWidget.updateAppWidget(getApplicationContext(), appWidgetManager, widgetId);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
