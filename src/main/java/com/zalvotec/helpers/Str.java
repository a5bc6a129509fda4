package com.zalvotec.helpers;

import java.util.Locale;

public class Str {

	/** String.format that gives the same text whatever the device locale. */
	public static String format(String format, Object... args) {
		return String.format(Locale.ENGLISH, format, args);
	}
}
