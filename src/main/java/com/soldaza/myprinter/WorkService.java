package com.soldaza.myprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The Bluetooth (SPP/RFCOMM) link to the receipt printer. One WorkThread holds the socket to one
 * printer address and writes what is queued to it, in order, off the caller's thread. Text goes out
 * line by line with CRLF; alignment, bold and size go out as ESC/POS commands. When no printer is
 * connected every call does nothing.
 */
public class WorkService {
	private static final String TAG = "WorkService";

	public static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;

	public static final int STANDARD_FONT = 0;

	// setFontHeight takes both kinds: the height constants set the height, the width ones the width.
	public static final int HEIGHT_NORMAL = 0;
	public static final int HEIGHT_DOUBLE = 1;
	public static final int WIDTH_NORMAL = 2;
	public static final int WIDTH_DOUBLE = 3;

	public static WorkThread workThread = null;

	private static int heightMul = 0;
	private static int widthMul = 0;

	/** Opens the link to the printer at address (in the background), replacing any other link. */
	public static synchronized void connectBt(String address) {
		if (address == null || address.length() == 0)
			return;
		open(address, false);
	}

	/** Queues bytes for the printer at address, opening the link to it first when needed. */
	public static synchronized void sendTo(String address, byte[] data) {
		if (address == null || address.length() == 0)
			return;
		open(address, false).write(data);
	}

	/**
	 * Sends bytes to the printer at address and closes the link once everything queued is written,
	 * unless the link was already open (or is opened for good meanwhile).
	 */
	public static synchronized void sendOnce(String address, byte[] data) {
		if (address == null || address.length() == 0)
			return;
		open(address, true).write(data);
	}

	private static WorkThread open(String address, boolean once) {
		WorkThread t = workThread;
		if (t != null && t.isOpen() && address.equalsIgnoreCase(t.address)) {
			if (!once)
				t.closeWhenIdle = false;
			return t;
		}
		if (t != null)
			t.disconnectBt();
		workThread = new WorkThread(address, once);
		workThread.start();
		return workThread;
	}

	public static boolean isConnected() {
		WorkThread t = workThread;
		return t != null && t.isConnected();
	}

	public static void printTextOUT(String text) {
		write((text + "\r\n").getBytes());
	}

	/** ESC a n */
	public static void setFontAlign(int align) {
		write(new byte[] { 0x1B, 0x61, (byte) align });
	}

	/** Bit 8 is bold: ESC E n */
	public static void setFontStyle(int style) {
		write(new byte[] { 0x1B, 0x45, (byte) ((style & 8) != 0 ? 1 : 0) });
	}

	/** ESC M n (character font) */
	public static void setFontSize(int size) {
		write(new byte[] { 0x1B, 0x4D, (byte) size });
	}

	/** GS ! n, with the width multiplier in the high and the height one in the low nibble. */
	public static void setFontHeight(int height) {
		switch (height) {
		case HEIGHT_NORMAL: heightMul = 0; break;
		case HEIGHT_DOUBLE: heightMul = 1; break;
		case WIDTH_NORMAL: widthMul = 0; break;
		case WIDTH_DOUBLE: widthMul = 1; break;
		}
		write(new byte[] { 0x1D, 0x21, (byte) ((widthMul << 4) | heightMul) });
	}

	private static void write(byte[] data) {
		WorkThread t = workThread;
		if (t != null && t.isOpen())
			t.write(data);
	}

	/**
	 * Connects the RFCOMM socket, then writes queued data until disconnectBt(). A one-shot link
	 * (closeWhenIdle) closes the socket once its queue is empty.
	 */
	public static class WorkThread extends Thread {
		final String address;
		volatile boolean closeWhenIdle;
		private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
		private volatile BluetoothSocket socket;
		private volatile boolean connected = false;
		private volatile boolean stopped = false;

		WorkThread(String address, boolean closeWhenIdle) {
			super("WorkThread " + address);
			this.address = address;
			this.closeWhenIdle = closeWhenIdle;
		}

		public boolean isConnected() {
			return connected && !stopped;
		}

		/** Connecting or connected. */
		boolean isOpen() {
			return !stopped && isAlive();
		}

		public void write(byte[] data) {
			if (!stopped)
				queue.offer(data);
		}

		public void disconnectBt() {
			stopped = true;
			connected = false;
			closeSocket();
			interrupt();
		}

		@Override
		public void run() {
			try {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothDevice device = adapter.getRemoteDevice(address);
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
				OutputStream out = socket.getOutputStream();
				connected = !stopped;
				while (!stopped) {
					byte[] data;
					synchronized (WorkService.class) {
						data = queue.poll();
						if (data == null && closeWhenIdle) {
							stopped = true;
							break;
						}
					}
					if (data == null)
						data = queue.take();
					out.write(data);
					out.flush();
				}
			} catch (InterruptedException e) {
				// disconnectBt()
			} catch (Exception e) {
				Log.e(TAG, "printer link " + address + ": " + e);
			} finally {
				connected = false;
				stopped = true;
				closeSocket();
			}
		}

		private void closeSocket() {
			BluetoothSocket s = socket;
			if (s != null) {
				try {
					s.close();
				} catch (Exception e) {
					Log.e(TAG, "close: " + e);
				}
			}
		}
	}
}
