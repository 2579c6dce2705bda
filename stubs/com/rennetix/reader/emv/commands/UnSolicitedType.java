package com.rennetix.reader.emv.commands;

/**
 * Stand-in for the card reader SDK's kinds of message the reader sends on its own.
 */
public enum UnSolicitedType {
    CARD_STATUS,
    KEYBOARD_STATUS,
    PIN_ENTRY_STATUS,
    DEVICE_STATUS,
    BATTERY_STATUS
}
