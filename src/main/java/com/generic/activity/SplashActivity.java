/*
 * Shows the splash screen while it seeds app-wide settings, then routes the user to registration
 * or to the home screen. onCreate sets the complaint service URLs and the list defaults in
 * AppUtils. It copies the agent phone number stored for this device's ANDROID_ID from the local
 * database into shared preferences, switches automatic time on and handles notification extras. A
 * delayed runnable then picks the next screen from the stored phone number and finishes the
 * splash.
 */
package com.generic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.login.HomeActivity;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.generic.utils.SharedPreferenceManager;
import com.mb.sp.soldaza.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before the runnable posted in onCreate fires.
	 */
	private static int SPLASH_TIME_OUT = 2000;
	private ProgressBar mProgress;
	private LoginDataBaseAdapter loginDataBaseAdapter;
	static int rand;


String notificationText = "";
	String notificationTitle = "";
	Bitmap bitmap = null;
	String message = "";
	private PrinterOUT mPrinter;
	public static String TAG = "Mobicable";
	String res = "";
	String result="";
	String phoneNumber="",validPhoneNumber="";
	JSONObject url_Json=null;
	String userName="",password="";

	String validLink ="https://api.service.example/production/";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashactvity);

		mPrinter = new PrinterOUT(this);
		new AppUtils(this);

		/**
		 * Here initializing the complaint registration links to the
		 * servers
		 */

		try {
			AppUtils.setregiComp_URL("https://www.portal.example/WebService/insert.php");
			AppUtils.setassignComp_URL("https://api.service.example/production/getassignedComplaints");
			AppUtils.setcomplaintStatus_URL("https://www.portal.example/WebService/updateCompStatus.php");
			// Empty preferences get default ordering, filter and name-display values; a
			// NullPointerException from any of these calls jumps to the catch, which resets only
			// order and filter.
			if (AppUtils.getOrderby().equalsIgnoreCase("")) {
				AppUtils.setOrderby("Ascending Order");
			}
			if (AppUtils.getFilterby().equalsIgnoreCase("")) {
				AppUtils.setFilterby("Customer ID");
			}
			if (AppUtils.getNameDisplay().equalsIgnoreCase("")) {
				AppUtils.setNameDisplay("Name");
			}
		} catch (NullPointerException e) {
			AppUtils.setOrderby("Ascending Order");
			AppUtils.setFilterby("Customer ID");
		}

		loginDataBaseAdapter = new LoginDataBaseAdapter(this);
		loginDataBaseAdapter = loginDataBaseAdapter.open();

		try{

		  // The lookup key is the device's ANDROID_ID; a NullPointerException during the lookup or
		  // the store is swallowed, and the stored primary number is left as it was.
		  String phoneNummber = loginDataBaseAdapter.
				getAgentPhoneNo(Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));
		SharedPreferenceManager.getInstance(this).setPrimaryPhoneNumber(phoneNummber);
		}catch(NullPointerException e){
			
		}
		// Closed right after the single lookup, since nothing else here uses the database.
		loginDataBaseAdapter.close();


		/*to check the Date & time setting is set to Automatic or not */
		if (Settings.System.getString(getContentResolver(),
				Settings.System.AUTO_TIME).contentEquals("0")) {
			// Turns automatic date and time on when the system setting reads 0.
			Settings.System.putString(getContentResolver(),
					Settings.System.AUTO_TIME, "1");
		}

		//displays the current date&time on Logcat

		Log.d("Date", new Date(System.currentTimeMillis()).toString());

		checkForData();

		ImageView iMview =(ImageView)findViewById(R.id.imageView2);

		// The Handler is created on the main thread, so the runnable and doWork's sleeps run there
		// too; the next screen opens after the 2000 ms delay plus the 3000 ms of sleeps.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {			
				 doWork();
				startApp();
				finish();

				 finish();
			}
		}, SPLASH_TIME_OUT);


		if (getIntent() != null) {
			System.out.print("");
		}

	}

	private void checkForData() {

		// Only a launch whose extras carry key1 is handled as a notification; key2 supplies its
		// title.
		if (getIntent().getExtras() != null) {

			if (getIntent().getExtras().getString("key1") != null) {

				Log.v("mobiCable", "" + rand);
				int randNum = rand + 1;

				Log.v("mobiCable", "" + randNum);

				SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy_HH:mm");

				Date date = new Date();

				String formattedDate = df.format(date);


				String notificationText = getIntent().getExtras().getString(
						"key1");
				String notificationTitle = getIntent().getExtras().getString(
						"key2");
				this.notificationText = notificationText;
				this.notificationTitle = notificationTitle;

				if (bitmap != null) {
					sendNotification(this.notificationText, message, bitmap);
				} else {
					// Both notification helpers only write log lines, so no notification is posted
					// from here.
					sendNotificationText(this.message, this.notificationText);
				}
				String messages = getIntent().getExtras().getString(
						"notificationText");

				Log.v("mobiCable", "message" + messages);
				Log.v("mobiCable", "message" + notificationTitle);
			}
		}
	}

	private void doWork() {
		// progress takes the values 0, 5 and 10, so the loop sleeps three times for 1000 ms each,
		// about 3 seconds in all.
		for (int progress = 0; progress <= 10; progress += 5) {
			try {
				Thread.sleep(1000);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	protected void onPause() {

		super.onPause();

	}

	private void startApp() {

		// The next screen depends only on the length of this number: anything other than exactly
		// 10 characters sends the user to AuthActivity to register.
		String validPhoneNumber = SharedPreferenceManager
				.getInstance(SplashActivity.this).getPhoneNumber();

		Log.v(TAG, "phone num" + validPhoneNumber);

		if (validPhoneNumber.length() != 10) {
			Intent intent = new Intent(SplashActivity.this,
					AuthActivity.class);
			Toast.makeText(SplashActivity.this, "Register User",
					Toast.LENGTH_SHORT).show();
			startActivity(intent);
		} else {

			Intent i = new Intent(SplashActivity.this, HomeActivity.class);
			i.putExtra("mobileNumber", validPhoneNumber);
			i.putExtra("from", "auth");

			// Clearing the task makes HomeActivity the new root, so back from home does not return
			// to the splash; the extras carry the number and the auth origin.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	private void sendNotificationText(String message, String notificationText) {

		Log.v("mobiCable", "sendNotificationText ");
		Log.v("mobiCable", "add Notofication calling");
	}

	/**
	 * Opens a blocking HTTP connection and decodes its stream into a Bitmap, returning null on any
	 * exception, so it must run off the main thread.
	 */
	private Bitmap getBitmapFromUrl(String imageUri) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUri);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void sendNotification(String notificationText, String message,
								  Bitmap bitmap) {

		Log.v("mobiCable", "send noti");

		Log.v("mobiCable", "calling add notification");

		System.out.print("");

	}

}
