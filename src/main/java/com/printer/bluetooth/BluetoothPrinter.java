package com.printer.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The one Bluetooth (SPP) receipt printer of the process. initService connects to the preferred
 * printer (the last one connected, else the first paired device with a printer name, else the one
 * picked in DevicePickerDialog when the context is an Activity). ConnectThread opens the socket,
 * ConnectedThread writes the bytes and reads the printer's 0xAA acknowledgements. Text and
 * commands sent while the connection is still being made are kept and written once it is up.
 *
 * Messages to the handler given to initService: what=1 with arg1 1 searching, 2 connecting,
 * 3 connected; what=4 with "device_name"; what=5 with "status_text".
 */
public enum BluetoothPrinter {
	INSTANCE;

	/** Serial Port Profile. */
	static final UUID BTP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	static final int MESSAGE_STATE_CHANGE = 1;
	static final int MESSAGE_DEVICE_NAME = 4;
	static final int MESSAGE_STATUS = 5;

	static final int STATE_SEARCHING = 1;
	static final int STATE_CONNECTING = 2;
	static final int STATE_CONNECTED = 3;

	/** Idle time after which the printer link is closed, unless disableAutoSwitchOff was called. */
	private static final long AUTO_SWITCH_OFF_MS = 5 * 60 * 1000;
	private static final String PREFS = "BluetoothPrinter";
	private static final String PREF_PRINTER = "preferred_printer";
	private static final Charset TEXT = Charset.forName("ISO-8859-1");

	BluetoothAdapter adapter;
	boolean pairingPending;
	/** One token per write; the printer's 0xAA takes one. */
	final BlockingQueue<Byte[]> writeQueue = new LinkedBlockingQueue<Byte[]>();

	private Context context;
	private Handler handler;
	private int state;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private boolean autoSwitchOff = true;
	private final Handler timer = new Handler(Looper.getMainLooper());
	private final Runnable switchOff = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};

	/**
	 * Keeps the context and status handler and connects to the preferred printer. With Bluetooth
	 * off (or absent) it only reports "Bluetooth Printer Is Switched off".
	 */
	public synchronized void initService(Context ctx, Handler statusHandler) {
		context = ctx;
		handler = statusHandler;
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			sendStatus("Bluetooth Printer Is Switched off");
			return;
		}
		start();
		BluetoothDevice device = preferredPrinter();
		if (device != null) {
			connect(device);
		} else if (ctx instanceof Activity) {
			new DevicePickerDialog((Activity) ctx).show();
		} else {
			sendStatus("No Printer Found");
		}
	}

	private BluetoothDevice preferredPrinter() {
		String address = prefs().getString(PREF_PRINTER, null);
		if (address != null && BluetoothAdapter.checkBluetoothAddress(address)) {
			return adapter.getRemoteDevice(address);
		}
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (isPrinterName(device.getName())) {
				return device;
			}
		}
		return null;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Printer names as the printers announce themselves. */
	boolean isPrinterName(String name) {
		if (name == null) {
			return false;
		}
		String upper = name.toUpperCase();
		return upper.contains("BTP") || upper.contains("PRINT");
	}

	/** Drops any connection and waits for a printer to be chosen. */
	synchronized void start() {
		cancelThreads();
		pending.reset();
		setState(STATE_SEARCHING);
	}

	/** Connects to the device; what is printed meanwhile is written once connected. */
	synchronized void connect(BluetoothDevice device) {
		cancelThreads();
		pending.reset();
		connectThread = new ConnectThread(this, device);
		connectThread.start();
		setState(STATE_CONNECTING);
	}

	synchronized void resetConnectThread() {
		connectThread = null;
	}

	synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		if (connectedThread != null) {
			connectedThread.cancel();
		}
		writeQueue.clear();
		connectedThread = new ConnectedThread(this, socket);
		connectedThread.start();
		if (context != null) {
			prefs().edit().putString(PREF_PRINTER, device.getAddress()).apply();
		}
		Message msg = obtain(MESSAGE_DEVICE_NAME);
		if (msg != null) {
			Bundle bundle = new Bundle();
			bundle.putString("device_name", device.getName());
			msg.setData(bundle);
			msg.sendToTarget();
		}
		setState(STATE_CONNECTED);
		if (pending.size() > 0) {
			connectedThread.write(pending.toByteArray());
			pending.reset();
		}
		scheduleSwitchOff();
	}

	void connectionFailed() {
		sendStatus(pairingPending ? "Pairing With Printer" : "Unable to connect device");
	}

	void connectionLost() {
		sendStatus("Device connection was lost");
		synchronized (this) {
			connectedThread = null;
			setState(STATE_SEARCHING);
		}
	}

	/** Closes the printer link. */
	synchronized void stop() {
		cancelThreads();
		setState(STATE_SEARCHING);
	}

	private void cancelThreads() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	/** Keeps the link open however long the printer stays idle. */
	public void disableAutoSwitchOff() {
		autoSwitchOff = false;
		timer.removeCallbacks(switchOff);
	}

	private void scheduleSwitchOff() {
		timer.removeCallbacks(switchOff);
		if (autoSwitchOff) {
			timer.postDelayed(switchOff, AUTO_SWITCH_OFF_MS);
		}
	}

	/** Disconnects and forgets the printer, so the next initService looks for one again. */
	public void clearPreferredPrinter() {
		stop();
		if (context != null) {
			prefs().edit().remove(PREF_PRINTER).apply();
		}
	}

	public void setAlignment(byte alignment) {
		write(new byte[] { BtpCommands.ESC, 'a', alignment });
	}

	public void setPrintFontSize(byte size) {
		write(new byte[] { BtpCommands.GS, '!', size });
	}

	public void setPrintFontStyle(byte style) {
		write(new byte[] { BtpCommands.ESC, '!', style });
	}

	public void printTextLine(String text) {
		byte[] bytes = String.valueOf(text).getBytes(TEXT);
		byte[] line = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, line, 0, bytes.length);
		line[bytes.length] = BtpCommands.LF;
		write(line);
	}

	public void printLineFeed() {
		if (write(new byte[] { BtpCommands.LF })) {
			sendStatus("Print Line Feed - ok");
		}
	}

	/** Writes now, keeps the bytes while connecting, or reports that no printer is connected. */
	private boolean write(byte[] bytes) {
		ConnectedThread out;
		synchronized (this) {
			if (state == STATE_CONNECTING) {
				pending.write(bytes, 0, bytes.length);
				return true;
			}
			out = connectedThread;
		}
		if (out == null) {
			sendStatus("Printer Not Connected");
			return false;
		}
		out.write(bytes);
		scheduleSwitchOff();
		return true;
	}

	private void setState(int newState) {
		state = newState;
		Message msg = obtain(MESSAGE_STATE_CHANGE);
		if (msg != null) {
			msg.arg1 = newState;
			msg.sendToTarget();
		}
	}

	private void sendStatus(String text) {
		Message msg = obtain(MESSAGE_STATUS);
		if (msg != null) {
			Bundle bundle = new Bundle();
			bundle.putString("status_text", text);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	private Message obtain(int what) {
		Handler h = handler;
		return h == null ? null : h.obtainMessage(what);
	}
}
