/*
 * Holds the app's fixed service addresses and a set of string settings kept in the "MyPrefs"
 * shared-preferences file. Most static methods read mContext, which only the constructor sets, so
 * an AppUtils must be built from an activity before they are called; setAreaName and getAreaName
 * take their own context instead. Each setter opens "MyPrefs", writes one key and commits; each
 * getter reopens the file and reads its key, and some supply a fallback value. Many getters return
 * a fixed address and do not read the key that the matching setter writes.
 */
package com.soldaza.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AppUtils extends Application {

    /**
     * Static, so it outlives the constructing activity and serves every static method; it stays
     * null until the first AppUtils is constructed, and until then each method that uses it throws
     * a NullPointerException.
     */
    private static Context mContext;
    /**
     * This field and those below only hold the latest SharedPreferences handle; every method
     * reassigns its field before using it, and all of them open the same "MyPrefs" file, so
     * nothing carries over in these fields between calls.
     */
    private static SharedPreferences loginState;
    private static SharedPreferences monthReportUrl;
    private static SharedPreferences setArea;
    private static SharedPreferences custHistory_url;
    private static SharedPreferences dailyReportUrl;
    private static SharedPreferences urlsFlag;
    private static SharedPreferences regiComUrl;
    private static SharedPreferences assigncomUrl;
    private static SharedPreferences loginUrl;
    private static SharedPreferences upSyncUrl;
    private static SharedPreferences allUrl_flag;
    private static SharedPreferences userActivation;
    private static SharedPreferences downSyncUrl;
    private static SharedPreferences sortFilterType;
    private static SharedPreferences compStatus_URL;
    private static SharedPreferences order_by;
    private static SharedPreferences filter_by;
    private static SharedPreferences nameType;


    /**
     * Keeps the activity's application context statically, so the activity itself can be
     * collected after it is destroyed.
     */
    public AppUtils(Activity ctx) {
        mContext = ctx.getApplicationContext();

    }

    public static String getAreaListURL() {

        return "https://api-main.example/production/getAreAandStb";

    }
    public static String getupdateCustomertURL() {

        return "https://api-main.example/production/updateCustomerProfile";

    }

    /**
     * commit writes the change before returning, so a getLoginState call made right after sees the
     * new value.
     */
    public static void setLoginState(String log_Flag) {

        loginState = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginState.edit();

        editor.putString("log_state", log_Flag);
        editor.commit();

    }

    public static String getLoginState() {

        loginState = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        // Returns "" when nothing has been stored, so callers must read "" as the not-set state.
        return loginState.getString("log_state", "");
    }
    public static void setuserActivation(String actFlag) {

        userActivation = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userActivation.edit();

        editor.putString("act_Status", actFlag);
        editor.commit();

    }

    public static String getuserActivation() {

        userActivation = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        // Same file as the login state but a separate "act_Status" key; "" until setuserActivation
        // has run.
        return userActivation.getString("act_Status", "");
    }

    /**
     * Kept under its own "urls_Key", apart from the "area_Key" of setAreaName.
     */
    public static void seturlsFlag(String urlsFlags) {

        urlsFlag = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = urlsFlag.edit();

        editor.putString("urls_Key", urlsFlags);
        editor.commit();

    }

    public static String geturlsFlag() {

        urlsFlag = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        return urlsFlag.getString("urls_Key", "");
    }

    public static void setOrderby(String orderby) {

        order_by = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = order_by.edit();

        editor.putString("order_Key", orderby);
        editor.commit();

    }

    /**
     * getString with a default returns "" for an absent key, so an unset order gives "", not
     * "Ascending Order"; that fallback is returned only if a NullPointerException arises while
     * reading.
     */
    public static String getOrderby() {
        String orderby;
        order_by = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        try {
           orderby = order_by.getString("order_Key", "");

        } catch (NullPointerException e) {
            orderby = "Ascending Order";
        }


        return orderby;
    }

    public static void setFilterby(String filterby) {

        filter_by = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = filter_by.edit();

        editor.putString("filter_key", filterby);
        editor.commit();

    }

    /**
     * Follows the getOrderby pattern: an unset key gives "", and "Customer ID" is returned only
     * when reading throws a NullPointerException.
     */
    public static String getFilterby() {
        String filterby;
        filter_by = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        try {
           filterby = filter_by.getString("filter_key", "");

        } catch (NullPointerException e) {
            filterby = "Customer ID";
        }


        return filterby;
    }

    public static void setNameDisplay(String displayType) {

        nameType = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = nameType.edit();

        editor.putString("display_type", displayType);
        editor.commit();

    }

    /**
     * Same pattern again: "" when unset, and "Name" only when reading throws a
     * NullPointerException.
     */
    public static String getNameDisplay() {
        String displayType;
        nameType = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        try {
            displayType = nameType.getString("display_type", "");

        } catch (NullPointerException e) {
            displayType = "Name";
        }


        return displayType;
    }

    /**
     * Keys are case-sensitive, so "Urls_flag" here and "urls_Key" in seturlsFlag are two separate
     * entries in "MyPrefs".
     */
    public static void setAllUrl(String URL_flag) {

        allUrl_flag = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = allUrl_flag.edit();

        editor.putString("Urls_flag", URL_flag);
        editor.commit();

    }

    public static String getAllUrl() {

        allUrl_flag = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        return allUrl_flag.getString("Urls_flag", "");
    }

    public static void setLoginurl(String login_URL) {

        loginUrl = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginUrl.edit();

        editor.putString("login_Url", login_URL);
        editor.commit();

    }

    /**
     * Returns a fixed address; the value that setLoginurl stores under "login_Url" is not read by
     * this method.
     */
    public static String getLoginurl() {

        return "https://api-main.example/production/getLogin";
    }

    public static void setUPSYNC_URL(String upSync_URL) {

        upSyncUrl = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = upSyncUrl.edit();

        editor.putString("upSync_url", upSync_URL);
        editor.commit();

    }

    /**
     * Fixed address; the "upSync_url" value written by setUPSYNC_URL is not read here.
     */
    public static String getUPSYNC_URL() {

        return "https://api-main.example/production/upSync";

    }

    public static void setCustHistory_url(String history_url) {

        custHistory_url = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = custHistory_url.edit();

        editor.putString("history_url", history_url);
        editor.commit();

    }

    /**
     * Returns a fixed address on a different host from most others in this class; the
     * "history_url" value written by setCustHistory_url is not read here.
     */
    public static String getCustHistory_url() {

        return "https://api-history.example/Production/getCustBillHistroy";

    }

    /**
     * Uses the context passed in rather than mContext, so this pair works before any AppUtils has
     * been constructed.
     */
    public static void setAreaName(Context context, String areaName) {

        setArea = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setArea.edit();

        editor.putString("area_Key", areaName);
        editor.commit();

    }

    /**
     * An unset key gives "", and "All" is returned only if reading throws a NullPointerException.
     */
    public static String getAreaName(Context context) {
        String areaName;

        setArea = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        try {
            areaName = setArea.getString("area_Key", "");

        } catch (NullPointerException e) {
            areaName = "All";
        }

        return areaName;
    }

    public static void setDOWNSYNC_URL(String downSync_URL) {

        downSyncUrl = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = downSyncUrl.edit();

        editor.putString("downSync_url", downSync_URL);
        editor.commit();

    }

    /**
     * Fixed address; the "downSync_url" value written by setDOWNSYNC_URL is not read here.
     */
    public static String getDOWNSYNC_URL() {

        return "https://api-main.example/production/customerDownSync";

    }

    public static void setMonthReport_URL(String monthReport_URL) {

        monthReportUrl = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = monthReportUrl.edit();

        editor.putString("monthly_URL", monthReport_URL);
        editor.commit();

    }

    /**
     * Fixed address; the "monthly_URL" value written by setMonthReport_URL is not read here.
     */
    public static String getMonthReport_URL() {

        return "https://api-main.example/production/getCollection";

    }

    public static void setdailyReport_URL(String dailyReport_URL) {

        dailyReportUrl = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dailyReportUrl.edit();

        editor.putString("dailyReport_URL", dailyReport_URL);
        editor.commit();

    }

    /**
     * Unlike the monthly report getter, this reads back what setdailyReport_URL stored, so it
     * returns "" until that setter has run.
     */
    public static String getdailyReport_URL() {

        dailyReportUrl = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        return dailyReportUrl.getString("dailyReport_URL", "");
    }

    public static void setregiComp_URL(String regicomp_URL) {

        regiComUrl = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = regiComUrl.edit();

        editor.putString("regiComp_url", regicomp_URL);
        editor.commit();

    }

    /**
     * Fixed address; the "regiComp_url" value written by setregiComp_URL is not read here.
     */
    public static String getregiComp_URL() {

        return "https://api-main.example/production/manageRupayeeComplaints";

    }

    public static void setassignComp_URL(String asscomp_URL) {

        assigncomUrl = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = assigncomUrl.edit();

        editor.putString("ass_CompURL", asscomp_URL);
        editor.commit();

    }

    /**
     * Fixed address; the "ass_CompURL" value written by setassignComp_URL is not read here.
     */
    public static String getassignComp_URL() {

        return "https://api-main.example/production/getassignedComplaints";

    }

    public static void setcomplaintStatus_URL(String compStatus_Url) {

        compStatus_URL = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = compStatus_URL.edit();

        // The getter reads this exact key spelling; reading any other spelling would return "".
        editor.putString("comp_stausURLs", compStatus_Url);
        editor.commit();

    }

    /**
     * Reads back the stored value, so the result is "" until setcomplaintStatus_URL has run.
     */
    public static String getcomplaintStatus_URL() {


        compStatus_URL = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        return compStatus_URL.getString("comp_stausURLs","");

    }

    public static void setFilterType(String filterType) {

        sortFilterType = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sortFilterType.edit();

        editor.putString("sortFilterTypes", filterType);
        editor.commit();

    }

    /**
     * Returns the stored sort type, except that an unset key, an empty value or the literal text
     * "null" becomes "Wildcard Search". Example: with nothing stored getString gives "", the empty
     * check matches and "Wildcard Search" is returned; a stored value of "Customer ID" comes back
     * unchanged.
     */
    public static String getFilterType() {

        sortFilterType = mContext.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        String SortType = sortFilterType.getString("sortFilterTypes","");
        try {
            if (SortType==null || SortType.isEmpty() || SortType.equals("null")) {
                SortType="Wildcard Search";
            }
        } catch (NullPointerException e) {
            SortType="Wildcard Search";
        }
        return SortType;
    }

    /**
     * Fixed address on a separate payment host, not stored in preferences.
     */
    public static String getPaymentStatus() {



        return "https://api-payment.example/prod/mcOwnerBalance";

    }
    public static String getCollectionDataurl() {



        return "https://api-main.example/production/rupayee_getDashboardStats";

    }
    public static String getTranscationSMS() {



        return "https://api-main.example/production/transactionSms";

    }
    /**
     * Fixed address on a host of its own, separate from the one getTranscationSMS returns.
     */
    public static String getTranscationTESTSMS() {



        return "https://api-sms.example/prod/mobiezySmsNew";

    }

    public static String getNewUser() {
        return "https://api-main.example/production/rupayee_userRegisterSms";
    }
    public static String getAreaListNew(){
        return "https://api-main.example/production/getAreaListNew";
    }
    public static String getOperatorDetails(){
        return "https://api-main.example/production/rupayee_getOperatorDetails";
    }
    public static String manageNewCustomer(){
        return "https://api-main.example/production/rupayee_manageCustomer";
    }
    public static String getLastCustomerID(){
        return "https://api-main.example/production/getLastCustomerID";
    }
    public static String getAgentUninstallRemainder(){
        return "https://api-main.example/production/rupayee_sendAgentUninstallReminder";
    }
    public static String getAgentPrivileges(){
        return "https://api-main.example/production/getAgentPrivilages";
    }
    public static String getCurrentSubscription(){
        return "https://api-main.example/production/rupayee_getCurrentSubscription_new";
    }

    public static String getPrePostRenewal(){
        return "https://api-main.example/production/mobile_PrePost_Renewal";
    }
    public static String getPackRenewal(){
        return "https://api-main.example/production/managePrepaidPayment";
    }
    public static String getPrepaidTran(){
        return "https://api-main.example/production/managePrepaidTranscation";
    }
    public static String getPrepaidPackRequest(){
        return "https://api-main.example/production/ManagePrepaidPackRequest";
    }
    public static String getVerifyAgent(){
        return " https://api-main.example/production/manage_verify_agent";
    }
    public static String getdeletePacks(){
        return "https://api-main.example/production/mobile_delete_packs";
    }
    public static String getChannelList(){
        return "https://api-main.example/production/getChannelList";
    }
    public static String getExpiryCount(){
        return "https://api-main.example/production/mobi_getPrepaidExpiryCont";
    }
    public static String getExpiryCustomerInfo(){
        return "https://api-main.example/production/mobi_getPrepaidExpiryCustomer";
    }


    /**
     * Unlike the other addresses here, this one ends in a slash.
     */
    public static String getPaySMS() {


        return "https://sms.example/api/stbno/";

    }
    public static String getSMSAPI() {


        return "https://api-main.example/production/impact_SMS";

    }
    public static String getAddChannel() {


        return "https://api-main.example/production/mobile_manage_add_channel";

    }

    public static String getImpactSMSAddChannel() {

        return "https://api-main.example/production/impactSmsAddChannel";

    }
}
