/*
 * Builds the printer picker in code: a list of paired devices whose names look like printers, a
 * list of devices found by discovery, a progress bar and a scan button. Each list has a parallel
 * address list, so a tapped position maps to an address. A receiver for discovery, bond and UUID
 * broadcasts is registered only while the dialog is started. Choosing an entry stops discovery,
 * closes the dialog and hands the device to the printer singleton's connect.
 */
package com.printer.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the printer: paired printers first, then the printers a scan finds.
 * The chosen one is handed to BluetoothPrinter.connect.
 */
final class DevicePickerDialog extends Dialog {
	ArrayAdapter<String> newDevicesAdapter;
	/**
	 * Entry i of newDevicesAdapter has its address at index i here; the position check in the
	 * click handler depends on this order.
	 */
	final List<String> newDeviceAddresses = new ArrayList<String>();
	View scanProgress;

	/**
	 * Parallel to the paired list's adapter entries, in the same order.
	 */
	private final List<String> pairedAddresses = new ArrayList<String>();
	private final BluetoothDiscoveryReceiver receiver = new BluetoothDiscoveryReceiver(this);
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	DevicePickerDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Select Printer");
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		ArrayAdapter<String> pairedAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1);
		// Only devices that pass isPrinterName are listed, so a paired printer with another kind
		// of name can only be reached through a scan.
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (BluetoothPrinter.INSTANCE.isPrinterName(device.getName())) {
				pairedAdapter.add(device.getName());
				pairedAddresses.add(device.getAddress());
			}
		}
		ListView pairedList = new ListView(getContext());
		pairedList.setAdapter(pairedAdapter);
		pairedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(pairedAddresses.get(position), false);
			}
		});

		TextView newTitle = new TextView(getContext());
		newTitle.setText("Other Printers");
		newDevicesAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1);
		ListView newList = new ListView(getContext());
		newList.setAdapter(newDevicesAdapter);
		newList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The "No devices found" entry has no address.
				if (position < newDeviceAddresses.size()) {
					choose(newDeviceAddresses.get(position), true);
				}
			}
		});

		scanProgress = new ProgressBar(getContext());
		scanProgress.setVisibility(View.GONE);
		Button scan = new Button(getContext());
		scan.setText("Scan For Printers");
		scan.setOnClickListener(new ScanButtonListener(this));

		layout.addView(pairedList);
		layout.addView(newTitle);
		layout.addView(newList);
		layout.addView(scanProgress);
		layout.addView(scan);
		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so the receiver is active only while the
		// dialog is started; the two calls must stay paired, since unregistering a receiver that
		// is not registered throws.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction("android.bluetooth.device.action.UUID");
		getContext().registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any running scan so it does not go on after the dialog is hidden.
		adapter.cancelDiscovery();
		getContext().unregisterReceiver(receiver);
	}

	/**
	 * Clears both new-device lists together to keep positions and addresses aligned, then cancels
	 * any scan in progress so each press starts a fresh one.
	 */
	void startDiscovery() {
		newDevicesAdapter.clear();
		newDeviceAddresses.clear();
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	private void choose(String address, boolean unpaired) {
		// Discovery slows a Bluetooth connection attempt, so it is stopped before connecting.
		adapter.cancelDiscovery();
		dismiss();
		// Connecting to an unpaired printer starts the pairing; the receiver clears the flag.
		BluetoothPrinter.INSTANCE.pairingPending = unpaired;
		// The flag is set before connect so that, if this attempt fails, connectionFailed reports
		// that pairing is under way rather than a plain failure.
		BluetoothPrinter.INSTANCE.connect(adapter.getRemoteDevice(address));
	}
}
