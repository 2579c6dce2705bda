package com.printer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.myprinter.WorkService;

/**
 * Printer transport used by most print jobs. Started with the extra "DeviceAddress" it connects
 * over RFCOMM to that printer; sendData writes text to it. When the service was never started,
 * sendData uses the stored printer address (PrinterOUT.getMacAddress()). The link itself is the
 * one WorkService holds, so only one connection to the printer is open at a time.
 */
public class BluetoothServices extends Service {
	private static final String TAG = "BluetoothServices";

	private static String mDeviceAddress = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("DeviceAddress") != null) {
			mDeviceAddress = intent.getStringExtra("DeviceAddress");
			Log.v(TAG, "connecting to " + mDeviceAddress);
			WorkService.connectBt(mDeviceAddress);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void sendData(String text) {
		String address = mDeviceAddress;
		if (address == null) {
			try {
				address = PrinterOUT.getMacAddress();
			} catch (Exception e) {
				Log.e(TAG, "no stored printer: " + e);
				return;
			}
		}
		if (text != null)
			WorkService.sendTo(address, text.getBytes());
	}
}
