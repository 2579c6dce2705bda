/*
 * Runs one Bluetooth link on its own thread. The constructor takes the socket's streams. run()
 * blocks on reads and hands each chunk to every registered listener, while other threads call
 * write() to send bytes. The device object is shared: run() stores the last chunk in its buffer
 * and length fields. A read failure marks the device disconnected and posts a handler message with
 * what=2 and the exception text. cancel() sets a flag and closes the socket, which makes the
 * blocked read fail; the flag stops the disconnect path from closing the socket a second time.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * This thread is hold to connect with a remote device.
 * 
 */
class ConnectedThread extends Thread {
    private static final String TAG = "IBridgeConnectedThread";
    /**
     * Initial size of the staging buffer for outgoing data in write(), which grows it for a longer
     * write; run() reads into its own 1024-byte array instead.
     */
    private static final int BUFFER_SIZE = 1024 * 64;

    private final BluetoothSocket socket;
    private final InputStream inStream;
    private final OutputStream outStream;
    /**
     * Staging copy for write(), starting at BUFFER_SIZE; a longer write replaces it with an array
     * of exactly that length, which later writes keep reusing.
     */
    private byte[] buffer;
    /**
     * Set by cancel() so that notifyDisconnected() knows the socket is already closed.
     */
    private boolean cancelled = false;
    private ArrayList<BtBridge.DataListener> receivers;
    private final BtBridge.MessageHandler handler;
    private final BtDevice device;

    public ConnectedThread(BluetoothSocket sock, BtDevice device, BtBridge.MessageHandler mHandler,
            ArrayList<BtBridge.DataListener> dataReceivers) {
        Log.d(TAG, "create ConnectedThread: " + device.getDeviceName());
        this.socket = sock;
        this.device = device;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        this.handler = mHandler;
        // This is the manager's list by reference, so listeners added or removed later are seen.
        this.receivers = dataReceivers;
        buffer = new byte[BUFFER_SIZE];

        // Get the BluetoothSocket input and output streams
        try {
            // If a stream cannot be obtained the error is only logged, and any stream not yet
            // obtained stays null.
            tmpIn = sock.getInputStream();
            tmpOut = sock.getOutputStream();
        } catch (IOException e) {
            Log.e(TAG, "temp sockets not created", e);
        }

        inStream = tmpIn;
        outStream = tmpOut;
        cancelled=false;
    }

    public void run() {

        Log.i(TAG, "BEGIN mConnectedThread");
        // This local array shadows the write buffer and is reused by every read.
        byte[] buffer = new byte[1024];
        int bytes;

        // Keep listening to the InputStream while connected
        while (true) {
            try {
                // Read from the InputStream
                bytes = inStream.read(buffer);

                // device.buffer points at the same array, which the next read overwrites, so
                // listeners must copy any bytes they keep beyond their callback.
                device.buffer = buffer;
                device.length = bytes;
                if (receivers != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<BtBridge.DataListener> listenersCopy = (ArrayList<BtBridge.DataListener>) receivers.clone();
                    int numListeners = listenersCopy.size();
                    for (int i = 0; i < numListeners; i++) {
                        BtBridge.DataListener listener = listenersCopy.get(i);
                        // Checked before each listener, so once the device is marked disconnected
                        // the remaining listeners for this chunk are skipped.
                        if (device.isConnected()) {
                            listener.onDataReceived(device, device.buffer, device.length);
                        }
                    }
                }
            } catch (IOException e) {
                // Any read failure ends the thread after the disconnect is reported, including the
                // one caused by cancel() closing the socket.
                Log.e(TAG, "disconnected", e);
                // the device is disconnected. report it.
                notifyDisconnected(e.getMessage());
                break;
            }
        }
    }

    /**
     * device disconnected. report it.
     */
    private void notifyDisconnected(String exceptionMsg) {
        if (device != null) {
            device.setConnected(false);
        }
        // The message carries the device as obj and the exception text under the key "exception".
        Message msg = handler.obtainMessage(2);

        msg.obj = device;
        Bundle bundle = new Bundle();
        bundle.putString("exception", exceptionMsg);
        msg.setData(bundle);
        handler.sendMessage(msg);
        // After cancel() the socket is already closed; otherwise the failure came from the link
        // itself and the socket is closed here.
        if (!cancelled) {
            closeSocket(socket);
        }
    }

    /**
     * Write to the connected OutStream.
     * 
     * @param buf
     *            The bytes to write
     */
    public void write(byte[] buf,int length) {
        try {
        	 // Example: a 100000-byte write exceeds the 65536-byte buffer, so a 100000-byte array
        	 // replaces it and serves later writes too.
        	 if (length > buffer.length) buffer = new byte[length];
        	 System.arraycopy(buf,0,buffer,0, length);
        	 BtBridge.log("write data in Connections's ConnectionThread:"+length);
            outStream.write(buffer,0,length);
            outStream.flush();
           
        } catch (IOException e) {
            // A failed write does not end the thread; it posts a message with what=32, the device
            // and the exception text to the handler.
            Message msg = handler.obtainMessage(32);
            msg.obj = device;
            Bundle bundle = new Bundle();
            bundle.putString("exception", e.getMessage());
            msg.setData(bundle);
            handler.sendMessage(msg);
            BtBridge.log("Exception during write");
            Log.e(TAG, "Exception during write", e);
        }
    }

    public void cancel() {
    	cancelled=true;
        // Closing the socket unblocks the read in run(), which then reports the disconnect.
        closeSocket(socket);
        
    }

    @Override
    public boolean equals(Object o) {
        boolean b = false;
        if (o != null && o instanceof ConnectedThread) {
            ConnectedThread conn = (ConnectedThread) o;
            // Equality is by device only, so ArrayList.remove of a connection removes the first
            // entry for an equal device.
            b = conn.device.equals(device);
        }
        return b;
    }

    public BtDevice getDevice() {
        return device;
    }

    static void closeSocket(BluetoothSocket sock) {
        // Each close is in its own try, so a failure on one stream still lets the other stream and
        // the socket be closed; a null socket is ignored.
        if (sock != null) {
            try {
                InputStream is = sock.getInputStream();
                if (is != null) {
                    is.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }

            try {
                OutputStream os = sock.getOutputStream();
                if (os != null) {
                    os.close();
                }
            } catch (IOException oe) {
                oe.printStackTrace();
            }
            try {
                sock.close();
            } catch (IOException se) {
                se.printStackTrace();
            }
        }
    }
}
