package com.printer.bluetooth;

import android.util.Log;

/**
 * Logging for the printer library. Debug mode (log level DEBUG for the tag) shows device
 * addresses in the picker.
 */
final class DebugLog {
	private static final String TAG = "BluetoothPrinter";

	private DebugLog() {
	}

	static boolean isDebugMode() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	static void logTrace(String msg) {
		Log.d(TAG, msg);
	}

	/** Logs the name of the calling method. */
	static void logTrace() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		Log.d(TAG, trace.length > 1 ? trace[1].getClassName() + "." + trace[1].getMethodName() : "trace");
	}

	static void logException(String msg, Exception e) {
		Log.e(TAG, msg, e);
	}
}
