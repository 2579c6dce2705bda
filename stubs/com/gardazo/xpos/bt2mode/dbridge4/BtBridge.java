/*
 * Stand-in for the card reader's Bluetooth bridge (BtBridge of the reader SDK): only the nested
 * types and the log call that ConnectedThread and ConnectionManager in this package use.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BtBridge {

    /** Receives the connection codes (1 connected, 2 disconnected, 32 write failure). */
    public static class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }
    }

    public interface DataListener {
        void onDataReceived(BtDevice device, byte[] data, int length);
    }

    static void log(String msg) {
        Log.d("BtBridge", msg);
    }
}
