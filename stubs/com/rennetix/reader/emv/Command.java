package com.rennetix.reader.emv;

import com.rennetix.reader.emv.commands.SolicitedType;

/**
 * Stand-in for the card reader SDK's base command (its members carry the SDK's obfuscated
 * names): a is CLA, b INS, c P1, d P2 and e the data field, all as hex strings.
 */
public abstract class Command {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;

    public Command() {
    }

    /** The digits, left-padded with zeros to the given length (an EMV numeric field). */
    public String a(String digits, int length) {
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** The BER-TLV length of a hex value: its byte count in hex, with 81/82 for long values. */
    public String a(String hex) {
        int bytes = hex.length() / 2;
        if (bytes < 0x80) {
            return String.format("%02X", bytes);
        } else if (bytes <= 0xFF) {
            return String.format("81%02X", bytes);
        }
        return String.format("82%04X", bytes);
    }

    public abstract SolicitedType getType();
}
