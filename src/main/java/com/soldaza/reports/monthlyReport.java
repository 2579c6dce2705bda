/*
 * Shows collection records for a date range in a table and prints them over Bluetooth. When the
 * screen opens it requests the current month, and "Get Report" asks again with the picked dates or
 * with the literal "N" for both dates. Each request puts its body in the shared json field and
 * then runs a new AsyncTaskRunner, whose onPostExecute parses "dayReportList" into
 * custDailyReport, fills the agent spinner and draws the rows through init. Picking an agent
 * filters the rows into CustDailyReports, and the print buttons use that list first. If Bluetooth
 * is off, printing first asks to turn it on and resumes in onActivityResult.
 */
package com.soldaza.reports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.CustDailyReport;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.printer.bluetooth.BluetoothPrinter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DrawAllocation")
public class monthlyReport extends Activity {

	private Button print_btn, get_report, print_Summary;
	private TableLayout table_layout;
	private TableRow row;
	private TextView fromDate, toDate, totalAmount, fromTime, toTime;
	private String agentID;
	/**
	 * Request body shared by onCreate, callAPI and AsyncTaskRunner.doInBackground; it must be set
	 * before each task is executed, because the background call reads it only when it runs.
	 */
	private JSONObject json;
	/**
	 * Full list from the last response; an empty response clears it.
	 */
	private ArrayList<CustDailyReport> custDailyReport = null;
	private UserProfile userprofile;
	private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
	/**
	 * Rows of custDailyReport whose agent name matches the spinner choice; when it holds rows,
	 * both print methods use it instead of the full list.
	 */
	private ArrayList<CustDailyReport> CustDailyReports = null;
	private Spinner agentList;
	/**
	 * Distinct agent names from the last non-empty response, plus the entry "Agents"; as a HashSet
	 * it gives the spinner no fixed order.
	 */
	private Set<String> agents;
	private Double SumAmount;
	/**
	 * The two request codes let onActivityResult tell whether the report or the summary was
	 * waiting for Bluetooth.
	 */
	private static final int REQUEST_ENABLE_BT = 0;
	private static final int REQUEST_ENABLE_BT_SUMMARY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthlyreportview);
		print_btn = (Button) findViewById(R.id.printData);
		print_Summary = (Button) findViewById(R.id.printDailySummary);
		table_layout = (TableLayout) findViewById(R.id.TableData);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		print_btn.setText("Print Report");

		fromDate = (TextView) findViewById(R.id.fromDate);
		toDate = (TextView) findViewById(R.id.toDate);
		get_report = (Button) findViewById(R.id.getReport);
		agentList = (Spinner) findViewById(R.id.agentselect);

		// The agent id and profile are looked up by this device's ANDROID_ID in the local login
		// database, which is closed once both are read.
		LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
				getApplicationContext());
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		String deviceId = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		agentID = loginDataBaseAdapter.getAgentId(deviceId);
		userprofile = loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
		loginDataBaseAdapter.close();
		get_report.setText("Get Report");
		// The header goes into its own TableLayout, so init can clear the data table without
		// removing the column captions.
		headerint();
		try {
			Calendar c = Calendar.getInstance();

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);

			json = new JSONObject();
			json.put("agentId", agentID);
			// Covers the current month without zero padding: when Calendar.MONTH is 2, the dates
			// become year + "-3-01" and year + "-3-31".
			json.put("fromDate", year + "-" + (month + 1) + "-01");
			json.put("toDate", year + "-" + (month + 1) + "-31");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The first fetch starts while the screen is being built, with no button press.
		AsyncTaskRunner task = new AsyncTaskRunner();
		task.execute();
		print_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();

				try {
					// An empty list shows the alert; a null list throws on size(), and the catch
					// below shows the same alert.
					if ((custDailyReport.size() == 0 && custDailyReport != null)) {
						DialogCommon.showAlertDialog(monthlyReport.this,
								"No Report Found", "No Data Found ", true);
					} else {
						// The enable request does not block; with Bluetooth off the print waits for
						// the user's answer in onActivityResult.
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent,
									REQUEST_ENABLE_BT);
						} else
						printDailyReport();
					}

				} catch (NullPointerException e) {
					DialogCommon.showAlertDialog(monthlyReport.this,
							"No Report Found", "No Data Found ", true);
					Log.d("", "" + e);
				}

			}

		});
		get_report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Both picked dates are used only when neither label still shows its default
					// caption, which the pickers' cancel listeners put back; otherwise both dates
					// are sent as "N".
					if (!fromDate.getText().equals("From Date")
							&& !toDate.getText().equals("To Date")) {
						// The pickers write year-month-day without zero padding, and this pattern
						// still parses single-digit months and days, because the letter count is
						// ignored when parsing numbers.
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.getDefault());
						Date date1 = null;
						Date date2 = null;
						Calendar calendar1 = Calendar.getInstance();
						Calendar calendar2 = Calendar.getInstance();
						try {
							date1 = dateFormat.parse(fromDate.getText()
									.toString());
							date2 = dateFormat.parse(toDate.getText()
									.toString());

						} catch (ParseException e) {
							e.printStackTrace();
						}
						// A ParseException leaves a date null, setTime then throws
						// NullPointerException, and the outer catch sends the request with "N"
						// dates.
						calendar1.setTime(date1);
						calendar2.setTime(date2);
						System.out.println("Compare Result : "
								+ calendar2.compareTo(calendar1));
						System.out.println("Compare Result : "
								+ calendar1.compareTo(calendar2));
						// Calendar.compareTo returns -1, 0 or 1, so -1 means the to date is
						// earlier than the from date; equal dates pass.
						if (calendar2.compareTo(calendar1) == -1) {
							DialogCommon.showAlertDialog(monthlyReport.this,
									"Invalid Date",
									"to date greater than from date", true);

						} else {
							callAPI(agentID, fromDate.getText().toString(),
									toDate.getText().toString());

						}
					} else {
						callAPI(agentID, "N", "N");

					}
				} catch (NullPointerException e) {
					callAPI(agentID, "N", "N");
				}
			}

			// An AsyncTask instance runs only once, so every request builds a new json body and a
			// new AsyncTaskRunner.
			private void callAPI(String agentId, String fromDate, String toDate) {

				try {
					json = new JSONObject();
					json.put("agentId", agentId);
					json.put("fromDate", fromDate);
					json.put("toDate", toDate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AsyncTaskRunner task = new AsyncTaskRunner();
				task.execute();
			}
		});
		// The picker opens on today's date; cancelling puts back the "From Date" caption, which
		// makes Get Report fall back to "N" dates.
		fromDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Calendar calendar = Calendar.getInstance();
				int yy = calendar.get(Calendar.YEAR);
				int mm = calendar.get(Calendar.MONTH);
				int dd = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog datePicker = new DatePickerDialog(
						monthlyReport.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String date = String.valueOf(year) + "-"
										+ String.valueOf(monthOfYear + 1) + "-"
										+ String.valueOf(dayOfMonth);
								fromDate.setText(date);
							}

						}, yy, mm, dd);

				datePicker
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialogInterface) {
								fromDate.setText("From Date");
							}
						});
				datePicker.show();
			}
		});

		// Works like the from-date picker, for the end of the range; cancelling puts back "To
		// Date".
		toDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Calendar calendar = Calendar.getInstance();
				int yy = calendar.get(Calendar.YEAR);
				int mm = calendar.get(Calendar.MONTH);
				int dd = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog datePicker = new DatePickerDialog(
						monthlyReport.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String date = String.valueOf(year) + "-"
										+ String.valueOf(monthOfYear + 1) + "-"
										+ String.valueOf(dayOfMonth);
								toDate.setText(date);
							}

						}, yy, mm, dd);

				datePicker
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialogInterface) {
								toDate.setText("To Date");
							}
						});
				datePicker.setTitle("Select to Month");
				datePicker.show();
			}
		});

		// Makes the same checks as Print Report, but uses its own request code so that
		// onActivityResult runs printDailySummary.
		print_Summary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();

				try {
					if ((custDailyReport.size() == 0 && custDailyReport != null)) {
						DialogCommon.showAlertDialog(monthlyReport.this,
								"No Report Found", "No Data Found ", true);
					} else {
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent,
									REQUEST_ENABLE_BT_SUMMARY);
						} else
						printDailySummary();

					}

				} catch (NullPointerException e) {
					DialogCommon.showAlertDialog(monthlyReport.this,
							"No Report Found", "No Data Found ", true);
					Log.d("", "" + e);
				}

			}

		});
	}

	/**
	 * Uses the agent-filtered rows if there are any, otherwise the full list; a
	 * NullPointerException from either list is only logged, and no toast appears.
	 */
	protected void printDailyReport() {
		try {
			if (CustDailyReports.size() > 0) {
				PrinterOUT.printDayColnReport(CustDailyReports, "DAILY");
			} else if (custDailyReport.size() > 0) {
				PrinterOUT.printDayColnReport(custDailyReport, "DAILY");

			} else {
				Toast.makeText(monthlyReport.this, "No Record Found",
						Toast.LENGTH_SHORT).show();
			}

		} catch (NullPointerException e) {
			Log.d("", "" + e);
		}
	}

	/**
	 * Chooses rows the same way as printDailyReport and passes them to the summary printout.
	 */
	protected void printDailySummary() {

		try {

			if (CustDailyReports.size() > 0) {
				PrinterOUT.printDailySummary(CustDailyReports, "DAILY");
			} else if (custDailyReport.size() > 0) {
				PrinterOUT.printDailySummary(custDailyReport, "DAILY");
			} else {

				Toast.makeText(monthlyReport.this, "No Record Found",
						Toast.LENGTH_SHORT).show();
			}

		} catch (NullPointerException e) {
			Log.d("", "" + e);
		}

	}

	/**
	 * Builds one white, bold header row with four captions: serial number, customer id, name and
	 * amount; the trailing spaces in the captions widen their columns.
	 */
	public void headerint() {
		TableLayout stk = (TableLayout) findViewById(R.id.TableHeaderData);
		TableRow tbrow0 = new TableRow(this);

		TextView tv0 = new TextView(this);
		tv0.setText("S.N");
		tv0.setTextColor(Color.WHITE);
		tv0.setGravity(Gravity.LEFT);
		tv0.setTypeface(null, Typeface.BOLD);
		tbrow0.addView(tv0);
		TextView tv1 = new TextView(this);
		tv1.setText("Cust ID        ");
		tv1.setTextColor(Color.WHITE);
		tv1.setGravity(Gravity.LEFT);
		tv1.setTypeface(null, Typeface.BOLD);
		tbrow0.addView(tv1);
		TextView tv2 = new TextView(this);
		tv2.setText("Customer Name        ");
		tv2.setGravity(Gravity.LEFT);
		tv2.setTypeface(null, Typeface.BOLD);
		tv2.setTextColor(Color.WHITE);
		tbrow0.addView(tv2);

		TextView tv4 = new TextView(this);
		tv4.setText("Amount  ");
		tv4.setGravity(Gravity.RIGHT);
		tv4.setTypeface(null, Typeface.BOLD);
		tv4.setTextColor(Color.WHITE);
		tbrow0.addView(tv4);
		stk.addView(tbrow0);
	}

	/**
	 * Replaces the data table with one row per report, numbered from 1, and sets totalAmount to
	 * the sum of the amounts.
	 */
	public void init(ArrayList<CustDailyReport> custDailyReports) {

		TableLayout stkr = (TableLayout) findViewById(R.id.TableData);
		// Clearing first stops repeated calls, from a new response or a new agent choice, from
		// adding rows on top of the old ones.
		stkr.removeAllViews();
		// Amounts 10.5 and 20.75 show "Total Amount : 31.25 ".
		int i = 1;
		double total = 0;

		for (CustDailyReport custReport : custDailyReports) {
			ShapeDrawable border = new ShapeDrawable(new RectShape());
			border.getPaint().setStyle(Paint.Style.STROKE);
			border.getPaint().setColor(Color.BLACK);

			TableRow tbrow = new TableRow(this);
			tbrow.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView t1v = new TextView(this);
			t1v.setText("" + i);
			t1v.setTextColor(Color.BLACK);
			t1v.setGravity(Gravity.CENTER);
			tbrow.addView(t1v);
			TextView t2v = new TextView(this);
			t2v.setText(custReport.getCustomerId().toString());
			t2v.setTextColor(Color.BLACK);
			t2v.setGravity(Gravity.CENTER);
			tbrow.addView(t2v);
			TextView t3v = new TextView(this);
			// Names are cut to at most 20 characters after a leading space: a 25-character name
			// shows only its first 20.
			t3v.setText(" "
					+ custReport.getCustomerName().toString()
							.substring(
									0,
									Math.min(custReport.getCustomerName()
											.toString().length(), 20)));
			t3v.setTextColor(Color.BLACK);
			t3v.setGravity(Gravity.LEFT);
			tbrow.addView(t3v);

			TextView t5v = new TextView(this);
			t5v.setText(custReport.getAmountCollected().toString() + " ");
			t5v.setTextColor(Color.BLACK);
			t5v.setGravity(Gravity.RIGHT);

			tbrow.addView(t5v);

			stkr.setGravity(Gravity.RIGHT);
			stkr.addView(tbrow);
			i++;
			// A missing amount is read as "0". An empty or non-numeric amount makes parseDouble
			// throw NumberFormatException, which nothing here catches.
			total += Double.parseDouble(custReport.getAmountCollected()
					.toString());
		}
		// String.format uses the default locale, so the decimal separator may be a comma instead
		// of a point.
		totalAmount.setText("Total Amount : " + String.format("%.2f", total) + " ");

	}

	/**
	 * Prints what was asked for once the user has switched Bluetooth on.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the user declines, resultCode is not RESULT_OK and nothing is printed.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT) printDailyReport();
		if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT_SUMMARY) printDailySummary();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * onPreExecute shows a progress dialog that cannot be cancelled, doInBackground posts the
	 * shared json to the month-report URL, and onPostExecute, on the UI thread, closes the dialog
	 * and updates the lists, spinner and table.
	 */
	class AsyncTaskRunner extends AsyncTask<String, String, String> {
		private String resp;
		/**
		 * Each task owns its own dialog, because every request creates a new runner.
		 */
		private final ProgressDialog dialog = new ProgressDialog(monthlyReport.this);
		private String res = "null";
		private String result = "null";
		private String contents = "";

		@Override
		protected String doInBackground(String... params) {
			// json is read here at run time, not when the task is created, so it holds whatever
			// the last assignment stored.
			res = WebServiceCall.make_aserver_call(AppUtils.getMonthReport_URL(),
					json);
			System.out.println(res);
			result = res;
			return result;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			System.out.println(res);
			// The text "null" or an empty result shows a toast and leaves the current lists and
			// table unchanged.
			if (result.equalsIgnoreCase("null") || result.isEmpty()) {
				Toast.makeText(monthlyReport.this, "No Data Found",
						Toast.LENGTH_SHORT).show();

			} else {
				// "No Response", or text that parses neither as an object nor as an array, is
				// dropped without any message.
				if (result.equalsIgnoreCase("No Response")
						|| !isJSONValid(result)) {

				} else {
					try {

						JSONObject jsonObject = new JSONObject(result);
						// Only these two messages show a toast; any other "message" value is
						// ignored, and no report list is read.
						if (jsonObject.getString("message").equalsIgnoreCase(
								"User Not Registered")) {
							Toast.makeText(monthlyReport.this,
									"Not registered", Toast.LENGTH_SHORT).show();
						} else if (jsonObject.getString("message")
								.equalsIgnoreCase("Password is invalid")) {
							Toast.makeText(monthlyReport.this, "Wrong Password",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// No "message" field: the response carries the report list
						try {
							try {
								JSONObject json = new JSONObject(result);

								// optJSONArray gives null when the key is absent; reportList.length()
								// then throws, and the outer NullPointerException handler only
								// logs it.
								JSONArray reportList = json
										.optJSONArray("dayReportList");
								try {
									if (reportList.length() != 0) {
										// agents and custDailyReport are rebuilt for each
										// non-empty response, so rows from earlier requests do not
										// carry over.
										agents = new HashSet<String>();
										agents.add("Agents");
										custDailyReport = new ArrayList<CustDailyReport>();
										for (int count = 0; count < reportList
												.length(); count++) {
											JSONObject jsonResponse = reportList
													.optJSONObject(count);
											// optString turns a missing field into an empty
											// string, and a missing amountCollected into "0"; the
											// arguments go in the order id, name, amount,
											// transaction id, time, agent, balance, the same order
											// the agent filter uses when it copies a row.
											CustDailyReport custReport = new CustDailyReport(
													jsonResponse
															.optString(
																	"customerId")
															.toString(),
													jsonResponse
															.optString(
																	"customerName")
															.toString(),
													jsonResponse
															.optString(
																	"amountCollected", "0")
															.toString(),
													jsonResponse
															.optString(
																	"transactionId")
															.toString(),
													jsonResponse
															.optString(
																	"collectionTime")
															.toString(),
													jsonResponse
															.optString(
																	"agentName")
															.toString(),
													jsonResponse
															.optString(
																	"balanceAmount")
															.toString());

											// A missing agent name adds an empty string to the
											// set, and it appears as a blank spinner entry.
											agents.add(jsonResponse.optString(
													"agentName").toString());
											custDailyReport.add(custReport);

										}
									}

								} catch (NullPointerException e1) {

								}
								// Empty array: the previous results are cleared from the lists and
								// the table, and the dialog is shown.
								if (reportList.length() == 0) {
									custDailyReport = new ArrayList<CustDailyReport>();
									CustDailyReports = new ArrayList<CustDailyReport>();
									init(custDailyReport);
									DialogCommon.showAlertDialog(
											monthlyReport.this,
											"No Report Found",
											"No Data Found on Your ID ", true);
									dialog.dismiss();
								} else {
									// The set is copied into a list for the adapter, so the set's
									// iteration order decides the spinner order.
									List<String> agentresponeList = new ArrayList<String>(
											agents);
									ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
											monthlyReport.this,
											android.R.layout.simple_spinner_item,
											agentresponeList);
									spinnerArrayAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									agentList.setAdapter(spinnerArrayAdapter);
									// Selecting "Agents" matches no row unless an agent has that
									// name, so the listener falls back to drawing the full list.
									agentList
											.setSelection(((ArrayAdapter<String>) agentList
													.getAdapter())
													.getPosition("Agents"));
									agentList
											.setOnItemSelectedListener(new OnItemSelectedListener() {
												@Override
												public void onItemSelected(
														AdapterView<?> arg0,
														View arg1, int arg2,
														long arg3) {
													String selectedAgent = arg0
															.getItemAtPosition(arg2)
															.toString();
													// Rows are compared with agentName ignoring case,
													// and each match is copied into a new list; this
													// list is also what the print buttons use.
													CustDailyReports = new ArrayList<CustDailyReport>();
													for (CustDailyReport custReprt : custDailyReport) {
														if (selectedAgent
																.equalsIgnoreCase(custReprt
																		.getAgentName())) {

															CustDailyReport custReport = new CustDailyReport(
																	custReprt
																			.getCustomerId(),
																	custReprt
																			.getCustomerName(),
																	custReprt
																			.getAmountCollected(),
																	custReprt
																			.getTransactionId(),
																	custReprt
																			.getCollectionTime(),
																	custReprt
																			.getAgentName(),
																	custReprt
																			.getBalanceAmount());

															CustDailyReports
																	.add(custReport);
														}
													}
													// When a choice matches nothing, the full list is
													// redrawn but CustDailyReports stays empty, so
													// printing also falls back to the full list.
													if (CustDailyReports.size() > 0) {
														init(CustDailyReports);
													} else if (custDailyReport
															.size() > 0) {
														init(custDailyReport);
													}
												}

												@Override
												public void onNothingSelected(
														AdapterView<?> arg0) {
												}

											});

								}
							} catch (JSONException e1) {
							}
						} catch (NullPointerException npe) {
							System.out
									.println("Exception in Json length()" + npe);
						}
					}
				}

			}
		}

		/**
		 * Returns true when the text parses as a JSON object or, failing that, as a JSON array;
		 * only a false result matters, because it makes onPostExecute skip the response.
		 */
		public boolean isJSONValid(String test) {
			try {
				new JSONObject(test);
			} catch (JSONException ex) {
				try {
					new JSONArray(test);
				} catch (JSONException ex1) {
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Importing Data Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(String... text) {
			dialog.setMessage("Importing Data Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

	}
}
