/*
 * Home-screen widget provider that shows a day timeline image. Each refresh renders an 800 by 400
 * bitmap with WidgetLineBitmap and sets it on the widget_line layout. Update, enable, restore and
 * every received broadcast lead to a redraw; delete, disable and option changes only call the
 * superclass.
 */
package com.zaldanor.riset.HUAWEI.Widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.zaldanor.riset.HUAWEI.R;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetLine extends AppWidgetProvider {

    /**
     * Pushes to the provider's ComponentName, so every placed instance of this widget gets the
     * same image whatever ids the caller passed.
     */
    private void updateWidget(Context context){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_line);
        Bitmap bitmap = new WidgetLineBitmap().getBitmap(context,800,400);
        remoteViews.setImageViewBitmap(R.id.widget_line_img,bitmap);
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WidgetLine.class),remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super hands the standard widget broadcasts to the methods below, so an update broadcast
        // renders once through onUpdate and once more here.
        super.onReceive(context, intent);
        updateWidget(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        updateWidget(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        updateWidget(context);
    }
}
