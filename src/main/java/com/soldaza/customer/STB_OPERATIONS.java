/*
 * Activates or deactivates a customer's set-top box by loading a request URL from the server in a
 * WebView. The launching intent supplies comma-separated VC numbers, the service status, agent and
 * customer numbers and the customer name. The status picks the one button shown: deactivate for
 * "Active", activate for "Cancelled" or "Suspended", and neither gets a listener otherwise. A
 * button press checks connectivity, lists the VC numbers in a dialog and asks for confirmation. It
 * then disables the button and loads the request, and myWebClient hides the progress bar and
 * re-enables both buttons when the page finishes.
 */
package com.soldaza.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.mb.sp.soldaza.R;

import java.util.Arrays;
import java.util.List;

public class STB_OPERATIONS extends Activity {
    private LinearLayout activeButton, deactivateButton;
    private ProgressBar progressBar;
    private TextView serviceStatus, stbSTBvc, progressText, subName;
    private WebView web;
    /**
     * Both are parsed from string extras in onCreate and placed into the request URL.
     */
    private int agentID, custNum;
    String res;
    /**
     * The empty defaults are replaced by the intent extras, which are read unchanged.
     */
    private String vcNumber = "", stbStatus = "", custName = "";
    private boolean clicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stb_operations);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = this.getIntent();
        if (intent != null) {
            vcNumber = intent.getStringExtra("vcNumber");
            stbStatus = intent.getStringExtra("serviceStatus");
            // The extras arrive as strings, so a missing or non-numeric value makes
            // Integer.valueOf throw and onCreate fails.
            agentID = Integer.valueOf(intent.getStringExtra("agentID"));
            custNum = Integer.valueOf(intent.getStringExtra("custNum"));
            custName = intent.getStringExtra("custName");
        }

        web = (WebView) findViewById(R.id.webViewscreen);
        progressBar = (ProgressBar) findViewById(R.id.progresbarwebview);
        progressText = (TextView) findViewById(R.id.progressText);
        serviceStatus = (TextView) findViewById(R.id.activationStatusBoxtext);
        stbSTBvc = (TextView) findViewById(R.id.activationStatusBox);
        activeButton = (LinearLayout) findViewById(R.id.stbactivatebt);
        deactivateButton = (LinearLayout) findViewById(R.id.stbdeactivatebt);
        subName = (TextView) findViewById(R.id.subNametxt);

        serviceStatus.setText(stbStatus);
        stbSTBvc.setText(vcNumber);
        subName.setText(custName);
        // Passing true also clears cached files on disk, so a request URL is not answered from an
        // earlier response.
        web.clearCache(true);
        // The bar stays hidden until a request is confirmed.
        progressBar.setVisibility(View.GONE);
        //set the click listener
        if (stbStatus.equalsIgnoreCase("Active")) {
            activeButton.setVisibility(View.GONE);
            deactivateButton.setVisibility(View.VISIBLE);
            deactivateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        // The VC numbers are split on commas without trimming, so "1234,5678"
                        // lists two cards while "1234, 5678" lists " 5678" with its leading space.
                        final List<String> vcNumberList = Arrays.asList(vcNumber.split(","));
                        final Dialog dialogs = new Dialog(STB_OPERATIONS.this);
                        dialogs.setContentView(R.layout.stb_list_view);
                        dialogs.setTitle("Select VC Card Number");
                        final ListView list = (ListView) dialogs.findViewById(R.id.stbboxlist);
                        // Each row of R.layout.stblist is read back as a TextView in the click
                        // handler, so that layout's root must be a TextView.
                        final ArrayAdapter<String> adp = new ArrayAdapter<String>
                                (getBaseContext(), R.layout.stblist, vcNumberList);
                        list.setAdapter(adp);
                        dialogs.show();
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialogs.dismiss();
                                // The clicked row's text is the VC number sent to the server.
                                String selectedVCNumber = ((TextView) view).getText().toString();
                                Toast.makeText(getBaseContext(), selectedVCNumber, Toast.LENGTH_LONG).show();
                                AlertDialog.Builder builder = new AlertDialog.Builder(STB_OPERATIONS.this);
                                builder.setTitle("Confirm");
                                builder.setMessage("Are you sure? Want to Disconnect STB_BOX ");
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The button stays disabled until onPageFinished
                                        // re-enables it, so a second tap cannot send another
                                        // request while this one loads.
                                        deactivateButton.setEnabled(false);
                                        progressBar.setVisibility(View.VISIBLE);
                                        progressText.setText("Processing.. It may take few Minutes please wait...");
                                        web.setWebViewClient(new myWebClient());
                                        web.getSettings().setJavaScriptEnabled(true);
                                        // Blanks the current page first, so the previous response
                                        // is not left on screen while the new request loads.
                                        web.loadUrl("javascript:document.open();document.close();");
                                        // With agentID 12, VC 9876 and custNum 45, the request
                                        // ends in
                                        // "stbDeactivate?operatorID=12&vcNumber=9876&stbModel=rupayee&custNum=45".
                                        web.loadUrl(getString(R.string.serverSMS) + "stbDeactivate?operatorID=" + agentID +
                                                "&vcNumber=" + selectedVCNumber + "&stbModel=rupayee&custNum=" + custNum);
                                    }
                                });
                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining sends nothing and leaves the button enabled.
                                        Toast.makeText(STB_OPERATIONS.this, "Request Cancled", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });
                    } else {
                        // Without a connection no dialog opens and nothing is sent.
                        DialogCommon.showAlertDialog(STB_OPERATIONS.this, "No Internet Connection", "No Internet Connection Found...", true);
                    }
                }
            });
        } else if (stbStatus.equalsIgnoreCase("Cancelled") || (stbStatus.equalsIgnoreCase("Suspended"))) {
            deactivateButton.setVisibility(View.GONE);
            activeButton.setVisibility(View.VISIBLE);
            activeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        List<String> vcNumberList = Arrays.asList(vcNumber.split(","));
                        final Dialog dialogs = new Dialog(STB_OPERATIONS.this);
                        dialogs.setContentView(R.layout.stb_list_view);
                        dialogs.setTitle("Select VC Card Number");
                        ListView list = (ListView) dialogs.findViewById(R.id.stbboxlist);
                        ArrayAdapter<String> adp = new ArrayAdapter<String>
                                (getBaseContext(), R.layout.stblist, vcNumberList);
                        list.setAdapter(adp);
                        dialogs.show();

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialogs.dismiss();
                                String selectedVCNumber = ((TextView) view).getText().toString();
                                Toast.makeText(getBaseContext(), selectedVCNumber, Toast.LENGTH_LONG).show();
                                AlertDialog.Builder builder = new AlertDialog.Builder(STB_OPERATIONS.this);
                                builder.setTitle("Confirm");
                                builder.setMessage("Are you sure? Want to Activate STB_BOX ");
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Disabled until the request page finishes loading.
                                        activeButton.setEnabled(false);
                                        progressBar.setVisibility(View.VISIBLE);
                                        progressText.setText("Processing.. It may take few Minutes please wait...");
                                        web.setWebViewClient(new myWebClient());
                                        web.getSettings().setJavaScriptEnabled(true);
                                        web.loadUrl("javascript:document.open();document.close();");
                                        // The activation request carries the same query parameters
                                        // as the deactivation one.
                                        web.loadUrl(getString(R.string.serverSMS) + "stbActivation?operatorID=" + agentID +
                                                "&vcNumber=" + selectedVCNumber + "&stbModel=rupayee&custNum=" + custNum);
                                    }
                                });
                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(STB_OPERATIONS.this, "Request Cancled", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });
                    } else {
                        DialogCommon.showAlertDialog(STB_OPERATIONS.this, "No Internet Connection", "No Internet Connection Found...", true);
                    }
                }
            });
        }
    }

    /**
     * Keeps the progress bar and buttons in step with the WebView's page loading.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Redirects and links load in this same WebView with the progress bar shown, instead
            // of opening another app.
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once the response page has loaded, the bar and text are cleared and both buttons are
            // re-enabled, whichever one was disabled.
            progressBar.setVisibility(View.GONE);
            progressText.setText("");
            activeButton.setEnabled(true);
            deactivateButton.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history, and only when there is none does it go
        // to the default handling, which leads to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // The exit prompt cannot be dismissed by tapping outside it: "Yes" finishes the activity
        // and "No" only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                .setNegativeButton("No", null)
                .show();

    }
}
