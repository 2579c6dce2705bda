/*
 * Stand-in for the card reader SDK's BtDevice (a remote Bluetooth reader as the bridge sees it):
 * the members ConnectedThread and ConnectionManager in this package use.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

public class BtDevice {

    public byte[] buffer;
    public int length;

    private final String name;
    private final String address;
    private boolean connected = false;

    public BtDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getDeviceName() {
        return name;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BtDevice && address.equals(((BtDevice) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return name + "[" + address + "]";
    }
}
