package com.soldaza.PrinterSDKconfig;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.printer.DeviceListActivity;
import com.soldaza.main.MainActivity;
import com.soldaza.myprinter.WorkService;

import java.util.ArrayList;

/**
 * Printer connect step. Lists the paired Bluetooth devices; picking one stores its address as the
 * printer (PrinterOUT.setMacAddress) and connects WorkService to it. "Continue without printer"
 * goes on without one. After login the starting screen has finished, so this is the task's root
 * and it opens MainActivity; opened from the report tab, MainActivity is below it and it just
 * finishes back there.
 */
public class SearchBTActivity extends Activity {
	private final ArrayList<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_bt);
		// From Android 12 the paired devices need the BLUETOOTH_CONNECT grant; the list is
		// rebuilt once it is answered.
		if (Build.VERSION.SDK_INT >= 31
				&& checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.BLUETOOTH_CONNECT }, 1);
		}

		ArrayAdapter<String> names = DeviceListActivity.pairedDevices(this, addresses);
		((TextView) findViewById(R.id.bt_empty))
				.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);

		ListView list = (ListView) findViewById(R.id.bt_devices);
		list.setAdapter(names);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String address = addresses.get(position);
				PrinterOUT.setMacAddress(address);
				WorkService.connectBt(address);
				goOn();
			}
		});

		((Button) findViewById(R.id.bt_skip)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			recreate();
	}

	private void goOn() {
		if (isTaskRoot()) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
