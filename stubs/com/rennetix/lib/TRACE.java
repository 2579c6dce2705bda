package com.rennetix.lib;

/**
 * Stand-in for the payment service SDK's trace log.
 */
public final class TRACE {
    private TRACE() {
    }

    public static void i(String msg) {
        System.out.println("TRACE " + msg);
    }
}
