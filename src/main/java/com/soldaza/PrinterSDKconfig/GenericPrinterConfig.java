package com.soldaza.PrinterSDKconfig;

import android.content.Context;
import android.util.Log;

import com.soldaza.myprinter.WorkService;

/**
 * Printing for the "OTHER" printer type: connects to the stored printer address, sends the whole
 * text and closes. When the link to that printer is already open the text goes through it.
 * The mode ("ServeLong" for reports, "ServeShort" for the test print) changes nothing here.
 */
public class GenericPrinterConfig {
	private static final String TAG = "GenericPrinterConfig";

	public static void pairPrinter(String text, String mode, Context ctx) {
		String address;
		try {
			address = PrinterOUT.getMacAddress();
		} catch (Exception e) {
			Log.e(TAG, "no stored printer: " + e);
			return;
		}
		if (address == null || address.length() == 0 || text == null)
			return;
		Log.v(TAG, mode + " to " + address);
		WorkService.sendOnce(address, text.getBytes());
	}
}
