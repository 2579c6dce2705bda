/*
 * Keeps one connection thread per Bluetooth device and routes writes and releases to it.
 * onConnected() marks the device connected and starts a reading thread that shares this manager's
 * listener list and handler. It then records that thread and posts a handler message with what=1
 * carrying the device. Writes look up the thread by device equality and send on the caller's
 * thread. The inner list guards every lookup and change with one lock object.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理接收数据的connections
 * 
 * 
 */
final class ConnectionManager {
    private ConnectionList connections;
    private BtBridge.MessageHandler handler;
    private ArrayList<BtBridge.DataListener> receivers;

    public ConnectionManager(BtBridge.MessageHandler mHandler) {
        this.handler = mHandler;
        // Created here, so a thread started before the first addReceiver still sees later listeners.
        receivers = new ArrayList<BtBridge.DataListener>();
        connections = new ConnectionList();
        connections.clear();
    }

    void addReceiver(BtBridge.DataListener receiver) {
        if (receivers == null) {
            receivers = new ArrayList<BtBridge.DataListener>();
        }
        // Duplicates are ignored, so a listener added twice is still called once per chunk.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    void removeReceiver(BtBridge.DataListener receiver) {
        if (receivers != null) {
            receivers.remove(receiver);
        }
    }

    void releaseConnection(BtDevice device) {
        ConnectedThread found = connections.findConnection(device);

        BtBridge.log("try to release connection:" + found);

        if (found == null) {
            BtBridge.log("The device[" + device + "] may has been closed.");
        } else {
            // cancel() closes the socket and the thread reports the disconnect, but its entry
            // stays in the list until an equal device replaces it or cancelAll() clears it.
            found.cancel();
        }

    }

    void write(BtDevice device, byte[] buffer,int length) {
        connections.write(device, buffer,length);
    }

    void onConnected(BluetoothSocket socket, BtDevice device) {
        if (device != null) {
            device.setConnected(true);
        }

        BtBridge.log("connected:" + device+"socket:"+socket);
        ConnectedThread conn = new ConnectedThread(socket, device, handler, receivers);
        // The thread starts before it is listed, so data can reach listeners before write() can
        // find this connection.
        conn.start();

        // Replaces any earlier thread listed for an equal device.
        connections.addConnection(conn);

        Message msg = handler.obtainMessage(1);
        msg.obj = device;
        handler.sendMessage(msg);

        BtBridge.log("connected, after send message.");

    }

    void cancelAll() {
        connections.cancelAll();
    }

    /**
     * 该类增加了多套同步机制，用于读/写/同步connection列表
     * 
     * 
     * 
     */
    private class ConnectionList {
        private List<ConnectedThread> connections = new ArrayList<ConnectedThread>();
        /**
         * Zero-length array used only as the monitor for the list.
         */
        private byte[] lock = new byte[0];

        public void write(BtDevice device, byte[] buffer,int length) {
        	BtBridge.log("write data in Connections:"+length);
            // A null device or buffer, or a length of zero or less, is dropped silently; a device
            // with no listed connection is dropped too.
            if (device == null || buffer == null || length<=0) {
                return;
            }
            ConnectedThread found = findConnection(device);
            if (found != null) {
                found.write(buffer,length);
            }
        }

        public void addConnection(ConnectedThread connection) {

            // 已存在，先移除再添加，保证link是最新的。
            ConnectedThread found = findConnection(connection.getDevice());
            // The earlier thread is only taken out of the list here, not cancelled.
            if (found != null) {
                synchronized (lock) {
                    connections.remove(found);
                }
            }

            synchronized (lock) {
                connections.add(connection);
            }
        }

        private ConnectedThread findConnection(BtDevice device) {
            ConnectedThread found = null;

            synchronized (lock) {
                for (ConnectedThread ds : connections) {
                    // equals is called on the argument, so a null device would throw; write()
                    // rejects null before calling.
                    if (device.equals(ds.getDevice())) {
                        found = ds;
                        break;
                    }

                }
            }
            return found;
        }

        public void clear() {
            synchronized (lock) {
                connections.clear();
            }
        }

        public void cancelAll() {
            synchronized (lock) {
                for (ConnectedThread ds : connections) {
                    if (ds != null) {
                        // Each thread's socket is closed here; that thread's own run() then posts
                        // the disconnect message.
                        ds.cancel();
                    }
                }
            }
            connections.clear();
        }
    }
}
