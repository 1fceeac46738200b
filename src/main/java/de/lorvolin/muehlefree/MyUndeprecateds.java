/*
 * Static helpers that wrap resource, position and action-bar calls, several of them deprecated, so
 * callers avoid the warnings. The action-bar helpers call getActionBar() directly and need an
 * activity whose theme provides an action bar.
 */
package de.lorvolin.muehlefree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

public class MyUndeprecateds {

	//supress deprecation warning for getDrawable
	@SuppressWarnings("deprecation")
	public static void setBackground(Context context, View view, int resourceBackground) {
		view.setBackground(context.getResources().getDrawable(resourceBackground));
	}

	@SuppressWarnings("deprecation")
	public static void setImageSource(Context context, ImageView view, int resID) {
		view.setImageDrawable(context.getResources().getDrawable(resID));
	}

	public static void giveViewOffset(Context context, View view, Point offset) {
		// The context is not used; the offset becomes the view's absolute X and Y in pixels.
		view.setX(offset.x);
		view.setY(offset.y);
	}

	@SuppressWarnings("deprecation")
	public static String getString(Context context, int resourceString) {
		return context.getString(resourceString);
	}

	@SuppressWarnings("deprecation")
	public static void setTitle(Activity activity, String title) {
		// Turns off any custom view and shows the title and home icon before setting the text.
		activity.getActionBar().setDisplayShowCustomEnabled(false);
		activity.getActionBar().setDisplayShowTitleEnabled(true);
		activity.getActionBar().setDisplayShowHomeEnabled(true);
		activity.getActionBar().setTitle(title);
	}

	@SuppressWarnings("deprecation")
	public static void setBackBButtonActionbar(Activity activity, boolean pSet) {
		activity.getActionBar().setDisplayHomeAsUpEnabled(pSet);
	}
}
