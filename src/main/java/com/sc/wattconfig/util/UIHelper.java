/*
 * Static UI helpers that wrap layouts in a scroll view, color table rows or grid rows in
 * alternating colors, and show toasts and simple dialogs. Toasts and resource lookups use the
 * application instance, while dialogs are built on the Activity passed in.
 */
package com.sc.wattconfig.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;

@SuppressWarnings("deprecation")
public final class UIHelper {

	public static ScrollView inflateAndWrapInScrollView(int viewResId, LayoutInflater inflater) {

		// Inflated with no parent, so the layout root's own layout_ attributes are not applied;
		// the ScrollView's params set the size.
		View view = inflater.inflate(viewResId, null);
		ScrollView sc = new ScrollView(WATTConfigApplication.getInstance());

		sc.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Stretches a child shorter than the screen to the scroll view's height instead of leaving
		// it at its own height.
		sc.setFillViewport(true);
		sc.setVerticalScrollBarEnabled(true);
		sc.setHorizontalScrollBarEnabled(false);
		sc.setScrollbarFadingEnabled(false);

		sc.addView(view);
		return sc;
	}

	public static void applyZebraTableBackground(ViewGroup table, int color1Id, int color2Id) {

		int color1, color2;
		boolean isCol1;

		Context ctx = WATTConfigApplication.getInstance();
		color1 = ctx.getResources().getColor(color1Id);
		color2 = ctx.getResources().getColor(color2Id);

		isCol1 = true;

		// Each direct child counts as one row: children 0, 2, 4 get color1 and 1, 3, 5 get color2.
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			row.setBackgroundColor(isCol1 ? color1 : color2);
			isCol1 = !isCol1;
		}
	}

	public static void applyZebraTableBackground(ViewGroup table) {
		applyZebraTableBackground(table, R.color.tableBkgZebra1, R.color.tableBkgZebra2);
	}

	public static void applyZebraGridBackground(GridLayout grid, int color1Id, int color2Id) {

		int color1, color2;
		int counter;
		int cols;
		boolean isCol1;
		View child;

		Context ctx = WATTConfigApplication.getInstance();
		color1 = ctx.getResources().getColor(color1Id);
		color2 = ctx.getResources().getColor(color2Id);

		counter = 0;
		isCol1 = true;

		// Children are treated as cells in row order and the color switches after every cols
		// cells; with 3 columns, children 0-2 get color1, 3-5 color2, 6-8 color1.
		cols = grid.getColumnCount();

		for (int i = 0; i < grid.getChildCount(); i++) {
			child = grid.getChildAt(i);
			// color the cell before switching, so that a whole row shares one color
			child.setBackgroundColor(isCol1 ? color1 : color2);
			counter++;

			if (counter >= cols) {
				isCol1 = !isCol1;
				counter = 0;
			}
		}
	}

	public static void applyZebraGridBackground(GridLayout grid) {
		applyZebraGridBackground(grid, R.color.tableBkgZebra1, R.color.tableBkgZebra2);
	}

	public static boolean hasViewTag(View view, String tag) {
		// Case-insensitive match; a null or non-String tag gives false instead of throwing.
		return (view.getTag() instanceof String) && ((String) view.getTag()).equalsIgnoreCase(tag);
	}

	public static int getResId(String name) {
		// Only framework resources are searched; with type and package passed as null the name
		// must carry them itself, as package:type/entry, and 0 comes back when nothing matches.
		return Resources.getSystem().getIdentifier(name, null, null);
	}

	public static void shortToast(int resId) {
		// Uses the application context, so it can be called without an Activity.
		Toast.makeText(WATTConfigApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void longToast(int resId) {
		Toast.makeText(WATTConfigApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
	}

	public static void showMessageDialog(Activity activity, String title, String message) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		dlg.setTitle(title);
		dlg.setMessage(message);
		// A null listener means the button only dismisses the dialog.
		dlg.setPositiveButton("Ok", null);
		dlg.show();
	}

	public static void showMessageDialog(Activity activity, int titleId, String message) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		dlg.setTitle(titleId);
		dlg.setMessage(message);
		dlg.setPositiveButton("Ok", null);
		dlg.show();
	}

	public static void showMessageDialog(Activity activity, int messageId) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		dlg.setMessage(messageId);
		dlg.setPositiveButton("Ok", null);
		dlg.show();
	}

	public static void showListDialog(
			Activity activity, int titleId, String[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		dlg.setTitle(titleId);
		// The listener's which argument is the index of the tapped entry in items.
		dlg.setItems(items, listener);
		dlg.show();
	}
}
