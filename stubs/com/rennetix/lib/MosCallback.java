package com.rennetix.lib;

/**
 * Stand-in for the payment service SDK's MosCallback (the app only declares fields of this type).
 */
public interface MosCallback {
}
