/*
 * Static UI helpers: number and time formatting, tag lookup in view trees, resource lookups, and
 * text colouring of value fields. Colours and icons are loaded once when the class loads, from the
 * application instance. checkValueColor* colours a TextView and marks it with the
 * tagColorIndication tag; clearColorIndication later restores the common colour only on marked
 * views.
 */
package com.sc.wattconfig.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.model.DataItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class Util {

	/**
	 * Taken from the application instance when the class loads; all the resource constants below
	 * depend on it.
	 */
	private static Context context = WATTConfigApplication.getInstance();

	public final static int
		COL_NONE = 0,
		COL_NONZERO = 1,
		COL_CONS_PROD = 2
		;

	/**
	 * Colour values resolved once at class load and shared by the colouring helpers.
	 */
	public final static int
		COLOR_VALUE_COMMON = context.getResources().getColor(R.color.valueCommon),
		COLOR_VALUE_IMPORTANT = context.getResources().getColor(R.color.valueImportant),
		COLOR_VALUE_PRODUCTION = context.getResources().getColor(R.color.valueProduction)
		;

	public final static Drawable
		ICON_LED_GRAY = context.getResources().getDrawable(R.drawable.led_gray),
		ICON_LED_GREEN = context.getResources().getDrawable(R.drawable.led_green),
		ICON_LED_RED = context.getResources().getDrawable(R.drawable.led_red),
		ICON_LED_PINK = context.getResources().getDrawable(R.drawable.led_pink),
		ICON_LED_BLUE = context.getResources().getDrawable(R.drawable.led_blue)
		;

	/**
	 * Example: (1234, 0.01, "kW", 1) scales to 12.34 and gives "12.3 kW", with the decimal
	 * separator of the default locale.
	 */
	public static String formatValueAsString(int num, double multiplier, String units, int decimalPlaces) {
		return formatValueAsString(num, multiplier, decimalPlaces) + " " + units;
	}

	public static String formatValueAsString(double num, String units, int decimalPlaces) {
		return formatValueAsString(num, decimalPlaces) + " " + units;
	}

	public static String formatValueAsString(int num, double multiplier, int decimalPlaces) {
		return formatValueAsString(num * multiplier, decimalPlaces);
	}

	public static String formatValueAsString(double num, int decimalPlaces) {
		// Builds a pattern such as "%.2f"; String.format uses the default locale, so the separator
		// may be a comma.
		return String.format("%." + decimalPlaces + "f", num);
	}

	/**
	 * Zero in the same two-decimal, locale-dependent form as displayed values; isEmptyValue uses
	 * it as a prefix.
	 */
	private static final String ZERO_VALUE = formatValueAsString(0, 1.0, 2);

	@SuppressLint("DefaultLocale")
	public static String formatAsTime(int hh, int mm) {
		// The hour is space-padded to two places and the minute zero-padded, e.g. (7, 5) gives "
		// 7:05".
		return String.format("%2d:%02d", hh, mm);
	}


	/**
	 * Depth-first in child order; the tags of ViewGroups themselves are never checked, only those
	 * of leaf views. Gives an empty list when nothing matches.
	 */
	public static List<View> findViewsWithTagRecursively(ViewGroup root, Object tag) {
		List<View> allViews = new ArrayList<View>();
		int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = root.getChildAt(i);
			if (childView instanceof ViewGroup) {
				allViews.addAll(findViewsWithTagRecursively((ViewGroup) childView, tag));
			} else {
				Object tagView = childView.getTag();
				if (tagView != null && tagView.equals(tag))
					allViews.add(childView);
			}
		}

		return allViews;
	}

	/**
	 * Same search, but stops at the first matching leaf and gives null when none matches.
	 */
	public static View findViewWithTagRecursively(ViewGroup root, Object tag) {
		int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = root.getChildAt(i);
			if (childView instanceof ViewGroup) {
				childView = findViewWithTagRecursively((ViewGroup) childView, tag);
				if (childView != null)
					return childView;
			} else {
				Object tagView = childView.getTag();
				if (tagView != null && tagView.equals(tag))
					return childView;
			}
		}

		return null;
	}

	public static String getOutputTitleFromTag(String tag) {
		// Example: tag "Relay1" looks up the string resource "diOutputsRelay1"; an unknown name
		// yields id 0, and getString then throws Resources.NotFoundException.
		String resIdName = "diOutputs" + tag;
		int deviceLabelId = context.getResources().getIdentifier(resIdName,
				"string", context.getPackageName());
		return context.getResources().getString(deviceLabelId);
	}

	public static int getOutputIconResIdFromTag(String tag) {
		// The triac icon is the default; the prefixes are matched case-sensitively.
		int iconId = R.drawable.dev_triac;
		if (tag.startsWith("Relay"))
			iconId = R.drawable.dev_rele;
		else if (tag.startsWith("Ssr"))
			iconId = R.drawable.dev_ssr;
		return iconId;
	}


	public static int dpToPixels(int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Scales by horizontal dpi over 160, e.g. xdpi 320 gives a factor of 2, so 10 dp becomes
		// 20 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	public static void checkValueColorIndication(TextView v) {
		checkValueColorIndication(v, Util.COLOR_VALUE_IMPORTANT);
	}

	public static void checkValueColorIndication(TextView v, int valueColor) {
		String valStr = v.getText().toString();
		// A text starting with formatted zero or with the empty marker gets the common colour; any
		// other text gets valueColor.
		if (isEmptyValue(valStr)) {
			v.setTextColor(Util.COLOR_VALUE_COMMON);
		} else {
			v.setTextColor(valueColor);
		}
		// Marks the view so clearColorIndication knows to reset its colour.
		v.setTag(R.id.tagColorIndication, true);
	}

	public static boolean isEmptyValue(String valStr) {
		// Prefix match, so a zero followed by units, e.g. "0.00 kW", also counts as empty.
		return (valStr.startsWith(ZERO_VALUE) || valStr.startsWith(Consts.VALUE_EMPTY));
	}

	public static void checkValueColorProduction(TextView v, DataItem item, int consColor, int prodColor) {
		// Positive values get the production colour, negative the consumption colour, and zero the
		// common colour.
		if (item.getLongValue() > 0)
			v.setTextColor(prodColor);
		else
		if (item.getLongValue() < 0)
			v.setTextColor(consColor);
		else {
			v.setTextColor(Util.COLOR_VALUE_COMMON);
		}
		v.setTag(R.id.tagColorIndication, true);
	}
	
	public static boolean isPositiveValue(String s) {
		boolean res = false;
		try {
			// The comma is swapped for a dot so that locale-formatted text such as "1,5" parses;
			// unparseable text gives false.
			float value = Float.parseFloat(s.replace(',', '.'));
			res = (value > 0.0f);
		} catch (NumberFormatException e) {
		}
		return res;
	}

	public static boolean isNegativeValue(String s) {
		boolean res = false;
		try {
			float value = Float.parseFloat(s.replace(',', '.'));
			res = (value < 0.0f);
		} catch (NumberFormatException e) {
		}
		return res;
	}

	public static void clearColorIndication(TextView v) {
		Boolean curFlagObj = (Boolean)v.getTag(R.id.tagColorIndication);
		// Views never marked by a check method have no tag (null) and are left unchanged.
		if (curFlagObj != null && curFlagObj) {
			v.setTextColor(Util.COLOR_VALUE_COMMON);
		}
	}

	public static String[] getResourceStringArray(int id) {
		return context.getResources().getStringArray(id);
	}

	public static String getAppString(int id) {
		return context.getResources().getString(id);
	}

	@SuppressLint("NewApi")
	public static int[] getDisplaySize(Activity activity) {
		int width = 0;
		int height = 0;
		WindowManager w = activity.getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// Starts from the metrics size. On API 14–16 it calls getRawWidth/getRawHeight through
		// reflection; on 17+ it calls getRealSize, which includes system decorations. Any
		// reflection failure keeps the previous values.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			try {
				width = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
				height = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
			} catch (Exception ignored) {
			}
		}
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
				width = realSize.x;
				height = realSize.y;
			} catch (Exception ignored) {
			}
		}

		// Returned as {width, height} in pixels.
		return new int[] { width, height };
	}

}
