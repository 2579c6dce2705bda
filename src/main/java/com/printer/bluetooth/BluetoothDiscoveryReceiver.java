/*
 * Receives discovery and bonding broadcasts for the device picker dialog. A found device that
 * isn't bonded and whose name passes BluetoothPrinter's printer-name check goes into the picker's
 * display list, and its address goes into a parallel address list. When discovery ends with an
 * empty list, a placeholder entry is shown and the progress indicator is hidden. A bond-state
 * change to bonded clears the printer singleton's pairingPending flag.
 */
package com.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    final DevicePickerDialog picker;

	BluetoothDiscoveryReceiver(DevicePickerDialog pickerDialog) {
		super();
		this.picker = pickerDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		BluetoothDevice device;
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// When discovery finds a device
			// Get the BluetoothDevice object from the Intent
			device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				// If it's already paired, skip it
				if (BluetoothPrinter.INSTANCE.isPrinterName(device.getName())) {

					if (DebugLog.isDebugMode()) {
						
						// Debug mode shows the address on a second line. The address list is
						// filled in the same step, so its index matches the display entry.
						picker.newDevicesAdapter.add(device.getName() + "\n"
								+ device.getAddress());
					} else {
						picker.newDevicesAdapter.add(device.getName());
					}
					picker.newDeviceAddresses.add(device.getAddress());
				}
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
				.equals(action)) {
			if (picker.newDevicesAdapter.getCount() == 0) {
				picker.newDevicesAdapter.add("No devices found");
				picker.scanProgress.setVisibility(View.GONE);
			}
		} else if ("android.bluetooth.device.action.UUID".equals(action)) {
			// The UUID broadcast is only traced; it changes no state.
			DebugLog.logTrace("ACTION_UUID");
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
				.equals(action)) {

			device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				// Bonded...
				BluetoothPrinter.INSTANCE.pairingPending = false;
			}
		}
	}
}
