/*
 * Static helpers for bit-flag tests, accent stripping and locale-aware number parsing.
 */
package com.sc.wattconfig.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.Normalizer.Form;

public final class Tools {
	
	public static boolean hasFlag(int value, int flag) {
		// True only when every bit of flag is set in value; a flag of 0 always yields true.
		return (value & flag) == flag;
	}
	
	// decomposes the string and strips the combining diacritical marks
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String decompose(String s) {	
		return Normalizer.normalize(s, Form.NFKD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

    public static double parseDouble(String str) {
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The locale's decimal separator becomes '.', so "3,5" in a comma locale parses as 3.5.
        str = str.replace(symbols.getDecimalSeparator(), '.');
        return Double.parseDouble(str);
    }
}
