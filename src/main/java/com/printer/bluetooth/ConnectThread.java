/*
 * Connects to one device over an insecure RFCOMM socket using BluetoothPrinter.BTP_UUID, on its
 * own thread. On success it clears the printer's connect-thread reference under the singleton's
 * lock and passes the socket and device to connected. On failure it reports the failure, closes
 * the socket and restarts the printer service. cancel closes the socket from another thread, which
 * interrupts a blocking connect.
 */
package com.printer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

// Connecting

final class ConnectThread extends Thread {
	final BluetoothPrinter printer;
	private final BluetoothSocket  socket;
	private final BluetoothDevice  device;

	public ConnectThread(BluetoothPrinter printer,BluetoothDevice device) 
	{
		super();

		this.printer = printer;
		this.device = device;
		{
			BluetoothSocket bluetoothSocket = null;
			try {
				bluetoothSocket = device
						.createInsecureRfcommSocketToServiceRecord(BluetoothPrinter.BTP_UUID);
			} catch (IOException e) {
				DebugLog.logException("create() failed", e);
			}
			// Left null if socket creation threw.
			socket = bluetoothSocket;
		}
	}

	public final void cancel() {

		DebugLog.logTrace();
		try {
			socket.close();
		} catch (final IOException e) {
			DebugLog.logException("close() of connect socket failed", e);
		}
	}

	@Override
	public final void run() {

		setName("ConnectThread");
		// Discovery is stopped first because it slows down connecting.
		printer.adapter.cancelDiscovery();


		try {
			socket.connect();
		} catch (final IOException e) {
			// Close the socket
			DebugLog.logException("Connect failed : ", e);
			printer.connectionFailed();
			try {
				socket.close();
			} catch (final IOException e2) {

				DebugLog.logException("unable to close() socket during connection failure", e2);
			}
			// Start the service over
			BluetoothPrinter.INSTANCE.start();
			return;
		}
		// Takes the same lock as other code that synchronizes on the singleton, so the reference
		// is cleared without racing it.
		synchronized (BluetoothPrinter.INSTANCE) 
		{
			printer.resetConnectThread();
		}
		printer.connected(socket,device);
	}

}
