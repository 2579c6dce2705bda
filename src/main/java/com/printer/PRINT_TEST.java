/*
 * Shows the stb_operations screen and, when the activate button is tapped, opens an insecure
 * RFCOMM socket on a background thread to a Bluetooth device at a fixed address and writes a
 * plain-text receipt to it. The two static helpers lay text out on a 31-character line: one pushes
 * a value to the right edge after its label, the other centers and upper-cases a title. A back
 * press asks for confirmation before the activity finishes.
 */
package com.printer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mb.sp.soldaza.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

@SuppressLint("SetJavaScriptEnabled")
public class PRINT_TEST extends Activity{

	private  WebView web;

	private LinearLayout activeButton;
	private LinearLayout deactivateButton;
	private TextView subName;
	private TextView stbSTBvc;
	private TextView serviceStatus;
	private ProgressBar progressBar;
	private TextView progressText;

	private String vcNumber = "";
	private int custNum;
	private String stbStatus="";
	private String custName="";

	private int agentID;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.stb_operations);

		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		activeButton  = (LinearLayout)findViewById(R.id.stbactivatebt);
		activeButton.setOnClickListener(new View.OnClickListener() {



			@Override
			public void onClick(View v) {
				// Standard Serial Port Profile service UUID, used to reach the device's serial
				// channel.
				final UUID SerialPortServiceClass_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");				
				final BluetoothAdapter BA;
				BA = BluetoothAdapter.getDefaultAdapter();	         	
				// Connecting blocks, so the whole connect-write-close sequence runs off the UI
				// thread.
				Thread t = new Thread(new Runnable() {

					public void run() {
						// An active discovery slows down RFCOMM connections, so it is cancelled
						// before connecting.
						BA.cancelDiscovery();					
						final BluetoothDevice BD = BA.getRemoteDevice("88:68:2E:00:01:98");				
						try {

							BluetoothSocket socket = BD.createInsecureRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
							if (!socket.isConnected()) {
								socket.connect();
								// Waits one second after connecting before any data is written.
								Thread.sleep(1000);
							}

							OutputStream sOut = socket.getOutputStream();
							String rentalLine=justifyOther("Monthly Rental\t\t:", "500.00");


							String title = justifyCenter("Example Cable Services");

							String receipt=  title+ "-------------------------------\r\n"+
									"Customer Name \t\t: Alex "+"\r\n"+
									"Monthly Rental\t\t: 500.00 \r\n" + 
									"Total Payable \t\t: 500.00 \r\n"+
									rentalLine+"Total Paid    \t\t: 500.00 \r\n"+"------------------------------\r\n"
									+ "outstanding Balance \t:   0.00 \r\n"; 

							// getBytes uses the platform default charset to encode the receipt.
							sOut.write(receipt.getBytes());			            	  

							sOut.close();

							socket.close();
							BA.cancelDiscovery();

						} catch (IOException e) {
							// Failures are only logged; the user gets no feedback on screen.
							Log.e("", "IOException");
							e.printStackTrace();
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}



					}});
				t.start();
			}
		});		


	}
	
	
	/**
	 * Appends label, then 31 minus both lengths in spaces, then value. For example, "Monthly
	 * Rental\t\t:" (17 chars) and "500.00" (6 chars) get 8 spaces, giving 31. If the two together
	 * reach 31 or more, the padding is zero or negative, the loop adds nothing and the result can
	 * exceed 31.
	 */
	public static String justifyOther(String label, String value)
	{
		String n="";
		int i;
		int labelLength=label.length();
		int valueLength=value.length();
		int padding = 31-(labelLength+valueLength);
		for(i=0;i<labelLength;i++)
			n+=label.charAt(i);
		for(i=0;i<padding;i++)
			n+=" ";
		for(i=0;i<valueLength;i++)
			n+=value.charAt(i);

		return n;
		
	}
	
	/**
	 * Puts half the free space plus one on the left and half on the right. "Example Cable
	 * Services" is 22 chars, so the free space is 9, with 5 spaces before and 4 after, giving 31
	 * chars. The result is then upper-cased and ends with CRLF.
	 */
	public static String justifyCenter(String printStirng)
	{
		
		String newString= "";
		int totlaLength = 31-printStirng.length();
		int starlength = printStirng.length()/3;
		for(int i=0;i<(totlaLength/2)+1;i++)
			newString+=" ";		
		for(int i=0;i<printStirng.length();i++)
			newString+=(printStirng.charAt(i));		
		for(int i=0;i<(totlaLength/2);i++)
			newString+=" ";
		String returnSring=newString.toUpperCase()+"\r\n";
		return returnSring;
		
	}
	@Override
	public void onBackPressed() {

		// The dialog can't be dismissed by touching outside it; "No" has a null listener and only
		// closes the dialog.
		new AlertDialog.Builder(this)
		.setMessage("Are you sure you want to exit?")        
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				PRINT_TEST.this.finish();
			}
		})
		.setNegativeButton("No", null)
		.show();
	}



}
