/*
 * Stand-in for the card-reader SDK's ByteUtil (hex and byte helpers), with the calls
 * com.gardazo.ui.TlvSocketClient makes.
 */
package com.gardazo.xpos;

public class ByteUtil {

    public static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Bytes as they go on the link: unchanged (the caller has already escaped them). */
    public static byte[] encode(byte[] data) {
        return data.clone();
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
