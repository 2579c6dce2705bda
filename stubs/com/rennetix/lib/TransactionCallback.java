package com.rennetix.lib;

/**
 * Stand-in for the payment service SDK's TransactionCallback (the app only declares fields of
 * this type).
 */
public interface TransactionCallback {
}
