/*
 * Stand-in for the card-reader SDK demo's HexUtil, with the calls com.gardazo.ui.QposManager makes.
 * fromInt gives the one-byte length that precedes each field of the track data.
 */
package com.gardazo.ui;

import com.gardazo.xpos.ByteUtil;

public class HexUtil {

    public static String toHex(byte[] data) {
        return ByteUtil.bytesToHex(data);
    }

    public static byte[] fromInt(int value) {
        return new byte[]{(byte) value};
    }
}
