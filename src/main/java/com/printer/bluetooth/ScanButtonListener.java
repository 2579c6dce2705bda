/*
 * When tapped, starts the picker's discovery, hides the button that was tapped and shows the scan
 * progress indicator.
 */
package com.printer.bluetooth;

import android.view.View;

final class ScanButtonListener implements View.OnClickListener {
	final DevicePickerDialog picker;

	ScanButtonListener(DevicePickerDialog pickerDialog) {
		this.picker = pickerDialog;
	}

	@Override
	public final void onClick(View v) {
		picker.startDiscovery();
		v.setVisibility(View.GONE);
		picker.scanProgress.setVisibility(View.VISIBLE);
	}
}
