/*
 * Builds a start-transaction command for the card reader. It concatenates hex tags for amount,
 * date, time, processing code and DFA204, each followed by the output of a and then its value. The
 * result is wrapped after E0.
 */
package com.rennetix.lib;

import com.rennetix.reader.emv.Command;
import com.rennetix.reader.emv.commands.SolicitedType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StartTransaction extends Command {

    public StartTransaction(String amount,String processingCode,String accountType) {

        super();
        a = "DE";
        b = "D1";
        c = "00";
        d = "00";

        // The decimal point is removed before formatting, so "12.50" becomes "1250".
        String amount_hex = a(amount.replace(".", ""), 12);
        // The date (yyMMdd) and the time (HHmmss) come from two separate clock reads in the
        // device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
        Date today = Calendar.getInstance().getTime();
        String date = df.format(today);
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("HHmmss");
        String time = df1.format(now);

        String DE_Data = "";
        DE_Data = DE_Data + "9F02" + a(amount_hex)
                + amount_hex;

        DE_Data = DE_Data + "9A" + a(date) + date;

        DE_Data = DE_Data + "9F21" + a(time) + time;

        // Unsupported processing codes fall back to "00" and add tag DFA203
        if(!processingCode.equals("00") && !processingCode.equals("20")){
            processingCode = "00";
            DE_Data = DE_Data + "DFA203" + a("01") + "01";
        }
        DE_Data = DE_Data + "9C" + a(processingCode) + processingCode;

        DE_Data = DE_Data + "DFA204"
                + a("01") + "01";

        e = "E0" + a(DE_Data) + DE_Data;

    }

    @Override
    public String toString() {
        return "Start Transaction";
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.START_TRANSACTION;
    }
}
