/*
 * On each widget update, asks UpdateWidgetService to refresh widgets. It starts the service once
 * with the ids registered for this provider and once with the ids registered under the
 * MainActivity component, each passed in EXTRA_APPWIDGET_IDS.
 */
package com.qualevo.teplocomgsm10;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyWidgetProvider extends AppWidgetProvider {
    private static final String LOG = "widget.com.com";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.w(LOG, "onUpdate method called");

        ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);
        // The ids passed in are not used; all ids bound to this provider are looked up again.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        context.startService(intent);
        //для второго виджета
        ComponentName thisWidget2 = new ComponentName(context, MainActivity.class);
        int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget2);
        Intent intent2 = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds2);
        context.startService(intent2);
    }
}
