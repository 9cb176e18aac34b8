/*
 * Shadows AppWidgetManager, and the tests enable it with @Config. An update addressed to a
 * provider is turned into the per-id update for every id placed for it, which is the form the
 * shadow keeps views by, so getViewFor sees it.
 */
package org.fensavel.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's part that Robolectric leaves out: an update addressed to a provider reaches every
 * widget placed for it.
 */
@Implements(AppWidgetManager.class)
public class LauncherWidgetHost extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
