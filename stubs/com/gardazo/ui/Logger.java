/*
 * Stand-in for the card-reader SDK demo's Logger, called by com.gardazo.ui.QposManager and
 * TlvSocketClient: writes to the Android log.
 */
package com.gardazo.ui;

import android.util.Log;

public class Logger {

    public static void log(String msg) {
        Log.d("QPOS", msg);
    }
}
