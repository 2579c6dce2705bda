package com.printer.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Connected 

final class ConnectedThread extends Thread {

	final BluetoothPrinter printer;
	private final BluetoothSocket  socket;
	private final InputStream inputStream;
	private final OutputStream outputStream;
	/**
	 * Set by cancel to end the read loop.
	 */
	private boolean cancelled;

	// Construction
	public ConnectedThread(BluetoothPrinter printer,BluetoothSocket socket) 
	{
		super();

		this.printer = printer;

		this.cancelled = false;


		this.socket = socket;

		InputStream inputS = null;
		OutputStream outputS = null;
		try {
			// Get the BluetoothSocket input and output streams
			inputS = socket.getInputStream();
			outputS = socket.getOutputStream();

		} catch (IOException e) {
			DebugLog.logException("temp sockets not created", e);
		}
		inputStream = inputS;
		outputStream = outputS;
	}

	/**
	 * This will cancel an in-progress connection, and close the socket
	 */
	public final void cancel() {

		cancelled = true;

		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	@Override
	public final void run() {
		byte[] buf = new byte[1024];

		// Keep listening to the InputStream while connected
		while (!cancelled) {
			try {
				// Check how much can be read from the InputStream
				int bytes = inputStream.available();

				// Nothing received: release a queued write
				if (bytes == 0) {
					// Checking with peek first keeps take from waiting when no token is queued.
					if (printer.writeQueue.peek() != null) {
						printer.writeQueue.take();
					}
				}

				if (bytes != 0) {
					// A reply counts only when a read returns exactly one byte. Longer reads are
					// dropped.
					if (inputStream.read(buf) == 1)// If any case 1 byte(0xAA)
													// came.then consider as
													// response of printer
					{
						if (buf[0] == (byte) 0xAA) {
							// take waits here if the queue is empty.
							printer.writeQueue.take();
						}

					}
				}

			} catch (IOException e) {
				// An I/O error ends the loop after the connection is reported lost. An interrupt
				// is only logged, and the loop goes on.
				DebugLog.logException("disconnected", e);
				printer.connectionLost();
				break;
			} catch (InterruptedException e2) {

				e2.printStackTrace();
			}

		}
	}

	/**
	 * Write to the connected OutStream.
	 * 
	 * @param buffer
	 *            The bytes to write
	 */
	public final void write(byte[] buffer) {
		try {
			// The token is queued before the bytes go out, so it exists before any 0xAA reply.
			printer.writeQueue.put(new Byte[1]);
			outputStream.write(buffer);

		} catch (IOException e) {
			printer.connectionLost();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
