/*
 * Lists transaction kinds, each with a numeric ID, a display name and a display color, and maps
 * IDs back to constants.
 */
package com.rennetix.lib;

import android.graphics.Color;

public enum TransactionType {

    SALE(1, "Sale",           	"#f3bde1"),
    VOID(2, "Void",           	"#f2efb4"),
    SETTLEMENT(3, "Settle",            "#b6e8de"),
    REFUND(4, "Refund",          	"#d3bae5"),
    REVERSE(5, "Reverse",         	"#cdc7bd"),
    BATCH(6, "Batch",           	"#000000"),
    TIP(7, "Tip",           	"#000000"),
    PREAUTH(8, "PreAuth",           	"#99daec"),
    SALE_COMPLETE(9, "Sale Complete",           	"#8ed7b0"),
    CHECK_INVOICE(10, "Check Invoice",           	"#000000");


    private int id;
    private String name;
    private int color;

    TransactionType(int id, String name, String color) {
        this.id =  id;
        this.name =  name;
        // Color.parseColor turns a six-digit string such as "#f3bde1" into the opaque ARGB int
        // 0xFFF3BDE1.
        this.color =  Color.parseColor(color);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /**
     * Parses the ID with Integer.parseInt, so "8" gives PREAUTH and non-numeric text throws
     * NumberFormatException.
     */
    public static TransactionType getEnumForTransactionType(String transcationType) {

        return getEnumForTransactionType(Integer.parseInt(transcationType));
    }


    /**
     * Scans values() in order. An ID with no constant, such as 0 or 11, returns null.
     */
    public static TransactionType getEnumForTransactionType(int transcationType) {
        for(TransactionType f : values()) {
            if(f.getId() == (transcationType)) return f;
        }
        return null;
    }
}
