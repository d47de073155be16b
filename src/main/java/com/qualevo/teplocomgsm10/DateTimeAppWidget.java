package com.qualevo.teplocomgsm10;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

/*
 * This AppWidget provider defines the basic widget behavior.  For more details on
 * the AppWidgetProvider class, read the API Documentation.
 */
public class DateTimeAppWidget extends AppWidgetProvider {

    /**
     * Called with only the ids that need refreshing. Each one is rebuilt independently from its
     * stored values.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // For each widget that needs an update, get the text that we should display:
        //   - Create a RemoteViews object for it
        //   - Set the text in the RemoteViews object
        //   - Tell the AppWidgetManager to show that views object for the widget.
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Drops the stored title for each removed widget, so no stored title outlives its widget.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            MainActivity.deleteTitlePref(context, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Each stored value that is present is set on one RemoteViews, in the order TP2, TP3, then
     * title, and the views are pushed after each, so the last push holds every text.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.date_time_app_widget);
        CharSequence widgetTextto = MainActivity.loadTP2(context, appWidgetId);
        // When loadTP2 returns null, nothing is pushed for txtTO.
        if (widgetTextto != null) {
            views.setTextViewText(R.id.txtTO, widgetTextto);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        CharSequence widgetTexttk = MainActivity.loadTP3(context, appWidgetId);
        if (widgetTexttk != null) {
            views.setTextViewText(R.id.txtTK, widgetTexttk);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        CharSequence widgetText = MainActivity.loadTitlePref(context, appWidgetId);
        // String.valueOf turns a null title into the text "null", which matches no branch below,
        // so a widget with no stored title gets no status update. An empty title likewise matches
        // nothing.
        String titleCode = String.valueOf(widgetText);
        // Only the first character is tested: "1" shows OK and "2" ALERT in txtvhod, "9" shows OK
        // and "0" NO in txt220V. A title of "12" therefore takes the "1" branch.
        if (titleCode.startsWith("1")){
            views.setTextViewText(R.id.txtvhod, "OK");

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("2")){
            views.setTextViewText(R.id.txtvhod, "ALERT");

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("3")){
            // Codes 3 to 8 and "o" push the views without setting any text.

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("4")){

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("5")){

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("6")){

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("7")){

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("8")){

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("9")){
            views.setTextViewText(R.id.txt220V, "OK");

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("0")){
            views.setTextViewText(R.id.txt220V, "NO");

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }else if(titleCode.startsWith("o")){

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
