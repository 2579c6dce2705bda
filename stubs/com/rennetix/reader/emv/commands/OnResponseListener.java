package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.ResponseTemplate;

import java.util.Map;

/**
 * Stand-in for the card reader SDK's listener for parsed reader frames (tag to value).
 */
public interface OnResponseListener {
    void onUnsolicitedResponse(UnSolicitedType type, Map<String, String> fields);

    void onResponse(ResponseTemplate template, Map<String, String> fields);
}
