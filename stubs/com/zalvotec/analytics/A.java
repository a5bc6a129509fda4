/*
 * Turns each call into a text line passed to D.w, or to D.e for exceptions, and does nothing else.
 */
package com.zalvotec.analytics;

import android.content.Context;

import com.zalvotec.debug.D;

/**
 * Stand-in for the analytics service: each event is logged, nothing is sent.
 */
public class A {

	public static void contextStart(Context context, boolean a, boolean b) {
		D.w("analytics start: " + context);
	}

	public static void updateScreenSuffix(String key, String suffix) {
		D.w("screen suffix " + key + "=" + suffix);
	}

	public static void sendException(String description, boolean fatal) {
		D.e("exception: " + description + (fatal ? " (fatal)" : ""));
	}

	public static void sendDebugEvent(String action, String label) {
		sendEvent("debug", action, label, 0, 1);
	}

	public static void sendDebugEvent(String action, String label, long value, float samplingFrequency) {
		sendEvent("debug", action, label, value, samplingFrequency);
	}

	public static void sendBehaviorEvent(String action, String label) {
		sendEvent("behavior", action, label, 0, 1);
	}

	public static void sendEvent(String category, String action, String label, long value, float samplingFrequency) {
		D.w("event " + category + "/" + action + ": " + label + " (" + value + ")");
	}
}
