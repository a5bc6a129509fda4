/*
 * Writes debug lines to the system log under one tag, each prefixed with the class, method, file
 * and line of the code that logged it, found by reading a fresh stack trace. It also formats stack
 * traces, exception summaries and device facts as strings.
 */
package com.zalvotec.debug;

import android.os.Build;
import android.util.Log;

/**
 * Debug log: each line names the calling class, method and source line.
 */
public class D {

	public static final String TAG = "D";

	public static void w() {
		log(Log.WARN, "");
	}

	public static void w(String msg) {
		log(Log.WARN, msg);
	}

	public static void e(String msg) {
		log(Log.ERROR, msg);
	}

	public static void printCallers() {
		printCallers(10);
	}

	/** Logs up to count callers of the method that calls this one. */
	public static void printCallers(int count) {
		// Frame 0 is this method and frame 1 the code that called it. Frames from 2 on are that
		// code's callers.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		Log.w(TAG, location(trace[1]) + " called from " + getTrace(trace, 2, "", count));
	}

	public static String getTrace(StackTraceElement[] trace, int from, String packagePrefix) {
		return getTrace(trace, from, packagePrefix, trace.length);
	}

	protected static String getTrace(StackTraceElement[] trace, int from, String packagePrefix, int count) {
		StringBuilder sb = new StringBuilder();
		// Stops at whichever comes first, the end of the trace or count frames past from. With
		// from 2, count 10 and a 5-frame trace, frames 2 to 4 are joined as "A.run:12 < B.main:3 <
		// C.go:7".
		for (int i = from; i < trace.length && i < from + count; i++) {
			String cls = trace[i].getClassName();
			if (cls.startsWith(packagePrefix))
				cls = cls.substring(packagePrefix.length());
			sb.append(i > from ? " < " : "").append(cls).append('.').append(trace[i].getMethodName()).append(':').append(trace[i].getLineNumber());
		}
		return sb.toString();
	}

	public static String getStandardInfo() {
		return "device=" + Build.MANUFACTURER + " " + Build.MODEL + ", android=" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT
				+ ", abi=" + Build.SUPPORTED_ABIS[0] + ", product=" + Build.PRODUCT;
	}

	public static String getExceptionInfo(Throwable e) {
		return e.getClass().getName() + " \"" + e.getMessage() + "\" at " + getTrace(e.getStackTrace(), 0, "");
	}

	protected static void log(int priority, String msg) {
		// Index 2 skips this method (0) and the public w or e that called it (1), so the location
		// is that of the logging code.
		Log.println(priority, TAG, location(new Throwable().getStackTrace()[2]) + " " + msg);
	}

	protected static String location(StackTraceElement el) {
		return el.getClassName() + "." + el.getMethodName() + "(" + el.getFileName() + ":" + el.getLineNumber() + ")";
	}
}
