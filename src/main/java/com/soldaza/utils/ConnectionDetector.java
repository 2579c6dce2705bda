/*
 * Checks network connectivity through the system ConnectivityManager, using the context given at
 * construction. isConnectingToInternet and isInternetOn apply the same test to the active network;
 * checkNetwork instead scans all networks for a connected one whose type name is WIFI or MOBILE.
 */
package com.soldaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	/**
	 * Returns true if the active network is connected.
	 * **/
	public boolean isConnectingToInternet() {
		ConnectivityManager ConnectionManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and the null check
		// turns that case into false.
		NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Returns true if the active network is connected.
	 * **/
	public boolean isInternetOn() {
		ConnectivityManager ConnectionManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}
	
	private boolean checkNetwork() {
	    boolean wifiDataAvailable = false;
	    boolean mobileDataAvailable = false;
	    ConnectivityManager conManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
	    for (NetworkInfo netInfo : networkInfo) {
	        // The inner if has no braces and belongs to the outer one, so isConnected is checked
	        // only for a matching type name; networks of any other type never count.
	        if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
	        if (netInfo.isConnected())
	            wifiDataAvailable = true;
	        if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
	        if (netInfo.isConnected())
	            mobileDataAvailable = true;
	        }
	    return wifiDataAvailable || mobileDataAvailable;
	}

}
