/*
 * Shows the phone's paired Bluetooth devices and returns the tapped one's address to the caller as
 * the activity result. The static pairedDevices helper builds the visible list and, as a side
 * effect, fills a caller-owned address list in the same order, so a list position maps straight to
 * an address.
 */
package com.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.sp.soldaza.R;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices. A tap returns RESULT_OK with the device's MAC in the extra
 * "DeviceAddress"; Back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {
	private static final String TAG = "DeviceListActivity";

	private final ArrayList<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set before anything else so that any exit without a tap reports cancel.
		setResult(Activity.RESULT_CANCELED);

		// This call also fills addresses, so the empty-view check below must come after it.
		ArrayAdapter<String> names = pairedDevices(this, addresses);
		((TextView) findViewById(R.id.device_list_empty))
				.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);

		ListView list = (ListView) findViewById(R.id.paired_devices);
		list.setAdapter(names);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// position indexes addresses directly; this holds only because each entry and its
				// address were added together in the same order.
				result.putExtra("DeviceAddress", addresses.get(position));
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});
	}

	/** "name\naddress" of each paired Bluetooth device; their addresses go to addresses in the same order. */
	public static ArrayAdapter<String> pairedDevices(Context context, ArrayList<String> addresses) {
		ArrayAdapter<String> names = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1);
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				// On newer Android, reading paired devices needs the Bluetooth connect grant;
				// without it the SecurityException is logged and the list is returned as far as it
				// got, possibly empty.
				for (BluetoothDevice device : adapter.getBondedDevices()) {
					names.add(device.getName() + "\n" + device.getAddress());
					addresses.add(device.getAddress());
				}
			}
		} catch (SecurityException e) {
			Log.e(TAG, "paired devices: " + e);
		}
		return names;
	}
}
