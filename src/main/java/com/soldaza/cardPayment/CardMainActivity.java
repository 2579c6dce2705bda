package com.soldaza.cardPayment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardazo.ui.QposManager;
import com.mb.sp.soldaza.R;

/**
 * Card payment: takes the amount, runs the trade on the card reader through QposManager and shows
 * the masked card number read, or the failure. Started with no extras by the collection screens'
 * "Card" mode.
 */
public class CardMainActivity extends Activity {

	/** Seconds the reader is given to read the card. */
	private static final int CARD_TIMEOUT = 30;

	EditText edt_CardAmount;
	Button btn_CardPay;
	TextView tv_CardResult;
	QposManager qposManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_main);

		edt_CardAmount = (EditText) findViewById(R.id.edt_CardAmount);
		btn_CardPay = (Button) findViewById(R.id.btn_CardPay);
		tv_CardResult = (TextView) findViewById(R.id.tv_CardResult);

		// QposManager keeps the first context and handler it is given, so both are app-wide ones.
		qposManager = QposManager.getInstance();
		qposManager.init(getApplicationContext(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 1001: a chip card was inserted; only the stripe is read here.
				if (msg.what == 1001) {
					Toast.makeText(getApplicationContext(), "Chip card: please swipe the card",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		qposManager.start();

		btn_CardPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String amount = edt_CardAmount.getText().toString().trim();
				double value = 0;
				try {
					value = Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					value = 0;
				}
				if (value <= 0) {
					edt_CardAmount.setError("Enter Valid Amount");
					return;
				}
				btn_CardPay.setEnabled(false);
				tv_CardResult.setText("Swipe the card on the reader...");
				// getTrackData blocks until the reader answers, so it runs off the UI thread.
				new Thread(new Runnable() {
					public void run() {
						final String trackData = qposManager.getTrackData(amount, CARD_TIMEOUT);
						runOnUiThread(new Runnable() {
							public void run() {
								showResult(amount, trackData);
							}
						});
					}
				}).start();
			}
		});
	}

	/**
	 * The track data starts with the masked card number, preceded by its length in bytes (one
	 * byte, two hex digits); its hidden digits come as 'f'.
	 */
	void showResult(String amount, String trackData) {
		btn_CardPay.setEnabled(true);
		if (trackData == null || trackData.length() < 2) {
			tv_CardResult.setText("Card Not Read: Transaction Failed\n(no reader, no card or timed out)");
			return;
		}
		int panLength = Integer.parseInt(trackData.substring(0, 2), 16) * 2;
		String maskedPAN = trackData.substring(2, 2 + panLength).replace('f', '*').replace('F', '*');
		tv_CardResult.setText("Card Read: " + maskedPAN + "\nAmount : " + amount);
	}

	@Override
	protected void onDestroy() {
		qposManager.stop();
		super.onDestroy();
	}
}
