package com.rennetix.reader.emv.commands;

/**
 * Stand-in for the card reader SDK's kinds of command the terminal sends.
 */
public enum SolicitedType {
    START_TRANSACTION
}
