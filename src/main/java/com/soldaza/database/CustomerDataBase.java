/*
 * Keeps a local SQLite store of customers, complaints and payment collections, and offers insert,
 * query, update, delete and count helpers over those tables. A caller builds the object with a
 * Context, calls open() to load the writable database into the shared db field, runs helpers, then
 * calls close(). The helpers that touch tables all go through db, so using one before open() ends
 * in a NullPointerException. Some writes use ContentValues with db.insert or db.update, which
 * report failure through a return value. Others use compiled statements inside a transaction,
 * which throw on failure. Reads walk a Cursor into Complaints, CustomerData or TransctionData
 * objects, and the customer list takes its sort column and direction from AppUtils.
 */
package com.soldaza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import com.soldaza.Domain.Complaints;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.TransctionData;
import com.soldaza.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomerDataBase {
    public static final int NAME_COLUMN = 1;
    public static final List<CustomerData> customerList = new ArrayList<>();
    /**
     * Writes COLLECTION_DATETIME in insertTransctionData and parses it back in both transaction
     * readers; because one pattern with milliseconds is used both ways, a stored value reads back
     * to the same instant to the millisecond, and a text in any other shape fails to parse.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static final SimpleDateFormat formatterdate = new SimpleDateFormat("dd-MM-yyyy");
    static final String DATABASE_NAME = "customerdbs.db";
    static final int DATABASE_VERSION = 6;
    /**
     * Cust_id is the primary key, so a second row with the same Cust_id is refused; amounts are
     * REAL and everything else, including LASTCOLLECTEDDATETIME, is text; the customer readers
     * look columns up by name, so renaming a column here must be matched in every insert and
     * reader.
     */
    static final String DATABASE_CREATE_CUSTOMER = "create table "
            + "CUSTOMER_DATA_TABLE( " + "Cust_id "
            + "text primary key," + "CUST_MANAGED_ID" + " text, "
            + "NAME " + "text, " + "STB_BOX" + " text, " + "ADDRESS" + " text, "
            + "AREA " + "text, " + "CITY " + "text, " + "PHONE " + "text, "
            + "PREVIOUS_BALANCE" + " REAL, " + "CURRENT_BILL_AMNT"
            + " REAL, " + "FINAL_BILL_AMNT " + "REAL, "
            + "EXCESSAMOUNT " + "REAL, "
            + "SUBSCRIPTION_PACK" + " text, " + "LASTCOLLECTEDAMOUNT"
            + " REAL, " + "LASTCOLLECTEDDATETIME" + " text, "
            + "COLLECTION_FLAG" + " text, " + "SYNC_FLAG" + " text, "
            + "SERVICE_STATUS" + " text, " + "ALIAS_NAME" + " text);";

    // Complaints Databse Table New Complaints
    static final String DATABASE_CREATE_COMPLAINTS = "CREATE TABLE "
            + " COMPLAINTS_TABLE( " + "COMP_ID"
            + " text primary key,"
            + "CUST_ID" + " text, " + "CUST_mng_id" + " text, "
            + "CUST_Name" + " text, " + "COMPLAINT_TYPE" + " text, "
            + "COMPLAINT_DESC" + " text, " + "COMPAINT_AGENT" + " text, "
            + "COMP_DATE" + " DATE);";

    // Transction Details
    static final String DATABASE_CREATE_TRANSCTION = "CREATE TABLE "
            + " TRANSCTION_DATA_TABLE( "
            + "TRAN_ID"
            + " text primary key,"
            + "MOBILE_NUMBER"
            + " text, "
            + "MODE_OF_PAYMENT"
            + " text, "
            + "COLLECTED_AMOUNT"
            + " DOUBLE, "
            + "COLLECTION_DATETIME"
            + " DATE, "
            + "COLLECTION_FROM_DATE"
            + " DATE, "
            + "COLLECTION_TO_DATE"
            + " DATE,"
            + "SYNC_FLAG"
            + " text, "
            + "SMS_FLAG"
            + " text, "
            + "customer_Cust_id" + " text, "
            + "AGENT_ID" + " text, CONSTRAINT cblguy UNIQUE (COLLECTED_AMOUNT,customer_Cust_id,AGENT_ID));";

    // Printing details
    static final String DATABASE_CREATE_PRINTERCONFIGURATION = "CREATE TABLE "
            + " PRINTERCONFIGURATION_DATA_TABLE( " + "CUSTOMERNAME"
            + " text, " + "SETOFBOXNUMBER" + " text, " + "AGENTMOBILENO"
            + " text, " + "CUSTOMERADDR" + " text);";

    /**
     * Assigned only by open(); it stays null until then and keeps pointing at the closed database
     * after close(), so open() must run again before any further helper call.
     */
    public SQLiteDatabase db;
    Date date = new Date();
    /**
     * Created once in the constructor; each open() asks it again for the writable database.
     */
    private DataBaseHelper dbHelper;
    /**
     * Kept so insertTransctionData can show its saved or not-saved Toast.
     */
    private final Context context;

    /**
     * Only prepares the helper with the file name and version; no database is opened until open()
     * is called.
     */
    public CustomerDataBase(Context _context) {
        context = _context;
        dbHelper = new DataBaseHelper(context, DATABASE_NAME, null,
                DATABASE_VERSION);

    }

    // ---opens the database---
    public CustomerDataBase open() throws SQLException {
        // Returns this so construction and opening can be chained, as in new
        // CustomerDataBase(ctx).open(), before any query.
        db = dbHelper.getWritableDatabase();
        return this;
    }

    // ---closes the database---
    public void close() {
        // Requires an earlier open(); calling it first throws a NullPointerException because db is
        // still null.
        db.close();
    }

    /**
     * Hands out the same connection the helpers use, so callers can run their own SQL on it;
     * returns null before open().
     */
    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }

    /**
     * bindString rejects null, so every getter must return a value. A duplicate COMP_ID makes
     * executeInsert throw; the transaction still ends and the exception reaches the caller.
     */
    public void insertComplaintDetail(Complaints complaints) {
        // The column list order fixes the bind indices below: COMP_ID is 1 and COMP_DATE is 8.
        String sql = "insert into COMPLAINTS_TABLE ("
                + "COMP_ID, CUST_ID, CUST_mng_id, CUST_Name, COMPLAINT_TYPE, COMPLAINT_DESC, COMPAINT_AGENT, COMP_DATE "
                + ") values ("
                + "?, ?, ?, ?, ?, ?, ?, ?);";
        // A transaction around a single insert makes setTransactionSuccessful the commit point; if
        // executeInsert throws, that call is skipped and endTransaction in the finally rolls the
        // insert back.
        this.db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            stmt.bindString(1, complaints.getComp_ID());
            stmt.bindString(2, complaints.getCust_ID());
            stmt.bindString(3, complaints.getCust_mng_id());
            stmt.bindString(4, complaints.getCust_Name());
            stmt.bindString(5, complaints.getCmp_Type());
            stmt.bindString(6, complaints.getCmp_desp());
            stmt.bindString(7, complaints.getCmp_Agent_id());
            stmt.bindString(8, complaints.getCmp_Date());
            stmt.executeInsert();
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

    /**
     * Returns every complaint in the order the cursor yields them; an empty table makes
     * moveToFirst false, so the list comes back empty, never null.
     */
    public ArrayList<Complaints> getAllvaluesComplaints() {
        ArrayList<Complaints> complaintsList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM COMPLAINTS_TABLE";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                Complaints compliants = new Complaints();
                // Columns are looked up by name, so this reader does not depend on the column
                // order in the CREATE TABLE string, unlike the transaction readers further down.
                compliants.setComp_ID(cursor.getString(cursor
                        .getColumnIndex("COMP_ID")));
                compliants.setCust_ID(cursor.getString(cursor
                        .getColumnIndex("CUST_ID")));
                compliants.setCust_mng_id(cursor.getString(cursor
                        .getColumnIndex("CUST_mng_id")));
                compliants.setCust_Name(cursor.getString(cursor
                        .getColumnIndex("CUST_Name")));
                compliants.setCmp_Type(cursor.getString(cursor
                        .getColumnIndex("COMPLAINT_TYPE")));
                compliants.setCmp_desp(cursor.getString(cursor
                        .getColumnIndex("COMPLAINT_DESC")));
                compliants
                        .setCmp_Agent_id(cursor.getString(cursor
                                .getColumnIndex("COMPAINT_AGENT")));
                // COMP_DATE is declared DATE, but it is written from a string and read back as
                // that same string with no parsing.
                compliants.setCmp_Date(cursor.getString(cursor
                        .getColumnIndex("COMP_DATE")));
                complaintsList.add(compliants);
                cursor.moveToNext();
            }
        }
        return complaintsList;
    }

    public void deleteallComplaints() {
        // Removes all rows but keeps the table, so later inserts need no schema step.
        db.execSQL("DELETE FROM COMPLAINTS_TABLE");
    }

    // ---insert a row into the CUSTOMER_DATA_TABLE Table---
    public void insertEntrys(CustomerData customerdata) {
        // Unlike the compiled-statement inserts, this path never throws to the caller: db.insert
        // returns -1 for a refused row and any other exception is printed and swallowed; a null
        // getter value is stored as NULL instead of failing.
        try {
            ContentValues newValues = new ContentValues();
            newValues.put("Cust_id", customerdata.getCust_id());
            newValues.put("CUST_MANAGED_ID", customerdata.getCUST_MANAGED_ID());
            newValues.put("NAME", customerdata.getNAME());
            newValues.put("ALIAS_NAME", customerdata.getALIAS_NAME());
            newValues.put("STB_BOX", customerdata.getSTB());
            newValues.put("ADDRESS", customerdata.getADDRESS());
            newValues.put("AREA", customerdata.getAREA());
            newValues.put("CITY", customerdata.getCITY());
            newValues.put("PHONE", customerdata.getPHONE());

            newValues.put("EXCESSAMOUNT",
                    customerdata.getEXCESSAMOUNT());
            newValues.put("PREVIOUS_BALANCE",
                    customerdata.getPREVIOUS_BALANCE());
            newValues.put("CURRENT_BILL_AMNT",
                    customerdata.getCURRENT_BILL_AMNT());

            newValues.put("FINAL_BILL_AMNT",
                    customerdata.getFINAL_BILL_AMNT());
            newValues.put("SUBSCRIPTION_PACK",
                    customerdata.getSUBSCRIPTION_PACK());
            newValues.put("LASTCOLLECTEDAMOUNT",
                    customerdata.getLASTCOLLECTEDAMOUNT());
            // The getter and column names differ; the readers map LASTCOLLECTEDDATETIME back
            // through setLASTCOLLECTEDDATE.
            newValues.put("LASTCOLLECTEDDATETIME",
                    customerdata.getLASTCOLLECTEDDATE());
            newValues.put("COLLECTION_FLAG",
                    customerdata.getCOLLECTION_FLAG());
            newValues.put("SYNC_FLAG", customerdata.getSYNC_FLAG());
            newValues.put("SERVICE_STATUS",
                    customerdata.getSERVICE_STATUS());
            // A Cust_id already present makes insert return -1 and leaves the existing row
            // unchanged.
            db.insert("CUSTOMER_DATA_TABLE", null, newValues);
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    // ---insert a row into the CUSTOMER_DATA_TABLE Table for storing Value
    // faster

    public void insertCustomerDataFaster(ArrayList<CustomerData> customerdataset) {
        // One compiled statement is reused for every row inside a single transaction, so the list
        // is committed all together or not at all; an exception on the third of five customers
        // also rolls back the first two.
        String sql = "insert into CUSTOMER_DATA_TABLE ("
                + "Cust_id, CUST_MANAGED_ID, NAME, ALIAS_NAME, STB_BOX, ADDRESS, AREA, CITY, PHONE, EXCESSAMOUNT, PREVIOUS_BALANCE,  CURRENT_BILL_AMNT, FINAL_BILL_AMNT, SUBSCRIPTION_PACK, LASTCOLLECTEDAMOUNT, LASTCOLLECTEDDATETIME, COLLECTION_FLAG,  SYNC_FLAG, SERVICE_STATUS "
                + ") values (" + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        // Compiled before the transaction starts and closed in the finally, so it is released even
        // when a row fails.
        SQLiteStatement stmt = db.compileStatement(sql);
        db.beginTransaction();
        try {
            for (CustomerData customerdata : customerdataset) {
                // Resets the values left from the previous customer before all 19 parameters are
                // bound again.
                stmt.clearBindings();
                // bindString throws IllegalArgumentException on a null value, so any null string
                // field aborts the loop and rolls back the whole batch.
                stmt.bindString(1, customerdata.getCust_id());
                stmt.bindString(2, customerdata.getCUST_MANAGED_ID());
                stmt.bindString(3, customerdata.getNAME());
                stmt.bindString(4, customerdata.getALIAS_NAME());
                stmt.bindString(5, customerdata.getSTB());
                stmt.bindString(6, customerdata.getADDRESS());
                stmt.bindString(7, customerdata.getAREA());
                stmt.bindString(8, customerdata.getCITY());
                stmt.bindString(9, customerdata.getPHONE());

                stmt.bindDouble(10, customerdata.getEXCESSAMOUNT());
                stmt.bindDouble(11, customerdata.getPREVIOUS_BALANCE());
                stmt.bindDouble(12, customerdata.getCURRENT_BILL_AMNT());

                stmt.bindDouble(13, customerdata.getFINAL_BILL_AMNT());
                stmt.bindString(14, customerdata.getSUBSCRIPTION_PACK());
                stmt.bindDouble(15, customerdata.getLASTCOLLECTEDAMOUNT());
                stmt.bindString(16, customerdata.getLASTCOLLECTEDDATE());
                stmt.bindString(17, customerdata.getCOLLECTION_FLAG());
                stmt.bindString(18, customerdata.getSYNC_FLAG());
                stmt.bindString(19, customerdata.getSERVICE_STATUS());

                // A duplicate Cust_id, in the table or earlier in the same list, makes
                // executeInsert throw a constraint exception that ends the loop.
                stmt.executeInsert();
            }
            // Reached only after every row inserted; without this call endTransaction would roll
            // the batch back.
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

// ---insert a single row into the CUSTOMER_DATA_TABLE Table---

    public void insertCustomerData(CustomerData customerdata) {
        // Same statement as the batch insert but for one row; unlike insertEntrys, a null string
        // field or a duplicate Cust_id throws to the caller after the rollback.
        String sql = "insert into CUSTOMER_DATA_TABLE ("
                + "Cust_id, CUST_MANAGED_ID, NAME, ALIAS_NAME, STB_BOX, ADDRESS, AREA, CITY, PHONE, EXCESSAMOUNT, PREVIOUS_BALANCE,  CURRENT_BILL_AMNT, FINAL_BILL_AMNT, SUBSCRIPTION_PACK, LASTCOLLECTEDAMOUNT, LASTCOLLECTEDDATETIME, COLLECTION_FLAG,  SYNC_FLAG, SERVICE_STATUS  "
                + ") values (" + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        // Here the transaction begins before the statement is compiled, the reverse of the batch
        // method; both close the statement and end the transaction in the finally.
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            stmt.bindString(1, customerdata.getCust_id());
            stmt.bindString(2, customerdata.getCUST_MANAGED_ID());
            stmt.bindString(3, customerdata.getNAME());
            stmt.bindString(4, customerdata.getALIAS_NAME());
            stmt.bindString(5, customerdata.getSTB());
            stmt.bindString(6, customerdata.getADDRESS());
            stmt.bindString(7, customerdata.getAREA());
            stmt.bindString(8, customerdata.getCITY());
            stmt.bindString(9, customerdata.getPHONE());

            stmt.bindDouble(10, customerdata.getEXCESSAMOUNT());
            stmt.bindDouble(11, customerdata.getPREVIOUS_BALANCE());
            stmt.bindDouble(12, customerdata.getCURRENT_BILL_AMNT());

            stmt.bindDouble(13, customerdata.getFINAL_BILL_AMNT());
            stmt.bindString(14, customerdata.getSUBSCRIPTION_PACK());
            stmt.bindDouble(15, customerdata.getLASTCOLLECTEDAMOUNT());
            stmt.bindString(16, customerdata.getLASTCOLLECTEDDATE());
            stmt.bindString(17, customerdata.getCOLLECTION_FLAG());
            stmt.bindString(18, customerdata.getSYNC_FLAG());
            stmt.bindString(19, customerdata.getSERVICE_STATUS());

            stmt.executeInsert();
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }

// ---retrieves all the titles from CUSTOMER_DATA_TABLE Table

    public List<CustomerData> getAllvalues() {
        // The do-while handles the first row before moving on, and a false moveToFirst skips the
        // loop, so an empty table gives an empty list.
        List<CustomerData> customers = new ArrayList<>();
        String selectQuery = "SELECT  * FROM CUSTOMER_DATA_TABLE";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                CustomerData customerDispData = new CustomerData();
                customerDispData.setCust_id(cursor.getString(cursor.getColumnIndex("Cust_id")));
                customerDispData.setCUST_MANAGED_ID(cursor.getString(cursor.getColumnIndex("CUST_MANAGED_ID")));
                customerDispData.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                customerDispData.setALIAS_NAME(cursor.getString(cursor.getColumnIndex("ALIAS_NAME")));
                customerDispData.setSTB(cursor.getString(cursor.getColumnIndex("STB_BOX")));
                customerDispData.setADDRESS(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                customerDispData.setAREA(cursor.getString(cursor.getColumnIndex("AREA")));
                customerDispData.setCITY(cursor.getString(cursor.getColumnIndex("CITY")));
                customerDispData.setPHONE(cursor.getString(cursor.getColumnIndex("PHONE")));
                // The REAL value is read as text and parsed back; 150.0 comes out as "150.0" and
                // returns to 150.0, while a NULL column gives null and parseDouble throws a
                // NullPointerException.
                customerDispData.setPREVIOUS_BALANCE(Double
                        .parseDouble(cursor.getString(cursor.getColumnIndex("PREVIOUS_BALANCE"))));
                customerDispData.setCURRENT_BILL_AMNT(Double
                        .parseDouble(cursor.getString(cursor.getColumnIndex("CURRENT_BILL_AMNT"))));
                customerDispData.setFINAL_BILL_AMNT(Double.parseDouble(cursor
                        .getString(cursor.getColumnIndex("FINAL_BILL_AMNT"))));
                // This reader leaves EXCESSAMOUNT, LASTCOLLECTEDAMOUNT and LASTCOLLECTEDDATETIME
                // unset, unlike getAllvaluesCustTable and getCustomerTable.
                customerDispData.setSUBSCRIPTION_PACK(cursor.getString(cursor.getColumnIndex("SUBSCRIPTION_PACK")));
                customerDispData.setCOLLECTION_FLAG(cursor.getString(cursor.getColumnIndex("COLLECTION_FLAG")));
                customerDispData.setSYNC_FLAG(cursor.getString(cursor.getColumnIndex("SYNC_FLAG")));
                customerDispData.setSERVICE_STATUS(cursor.getString(cursor.getColumnIndex("SERVICE_STATUS")));

                customers.add(customerDispData);
            } while (cursor.moveToNext());
        }
        return customers;
    }

    // Customers of the given area ("All" for every area), sorted by the
    // filter and order chosen in AppUtils
    public ArrayList<CustomerData> getAllvaluesCustTable(String area) {
        ArrayList<CustomerData> customers = new ArrayList<>();
        AppUtils.getOrderby();

        String order_By, filter_By;

        // Only this exact label sorts ascending; any other text, including a different letter
        // case, falls to DESC.
        if (AppUtils.getOrderby().equals("Ascending Order [A-Z]")) {
            order_By = "ASC";
        } else {
            order_By = "DESC";
        }

        // Maps a display label to a column name; an unknown label sorts by FINAL_BILL_AMNT just
        // like "Balance Amount", and "Area" gives AREA.
        switch (AppUtils.getFilterby().toString()) {
            case "Customer Name":
                filter_By = "NAME";
                break;
            case "Customer ID":
                filter_By = "CUST_MANAGED_ID";
                break;
            case "Balance Amount":
                filter_By = "FINAL_BILL_AMNT";
                break;
            case "Area":
                filter_By = "AREA";
                break;
            default:
                filter_By = "FINAL_BILL_AMNT";
                break;
        }

        String selectQuery;
        Cursor cursor;
        // Matched case-insensitively, so "ALL" or "all" also select every area, matching the first
        // entry of getAllAreaNames.
        if (area.equalsIgnoreCase("All")) {
            // The "Customer ID" choice sorts by AREA and then Cust_id, not by CUST_MANAGED_ID; the
            // direction applies to Cust_id only, so with DESC the areas still run A to Z and each
            // area lists its Cust_ids from high to low.
            if (filter_By.equalsIgnoreCase("CUST_MANAGED_ID")) {
                selectQuery = "SELECT "
                        + "* FROM CUSTOMER_DATA_TABLE ORDER BY AREA, "
                        + "Cust_id " + order_By;
            } else {
                // The column and direction are pasted into the SQL text, but both come only from
                // the fixed strings chosen above and never from the area argument.
                selectQuery = "SELECT  * FROM CUSTOMER_DATA_TABLE ORDER BY "
                        + filter_By + " " + order_By;

            }
            cursor = db.rawQuery(selectQuery, null);

        } else {
            if (filter_By.equalsIgnoreCase("CUST_MANAGED_ID")) {
                selectQuery = "SELECT "
                        + "* FROM CUSTOMER_DATA_TABLE WHERE AREA = ?"
                        + " ORDER BY " + " AREA, " + "Cust_id " + order_By;
            } else {
                // The area travels as a bound argument rather than as part of the SQL text, so any
                // characters in it are matched literally.
                selectQuery = "SELECT  * FROM CUSTOMER_DATA_TABLE WHERE AREA = ?"
                        + " ORDER BY " + filter_By + " " + order_By;
            }
            db.compileStatement(selectQuery);
            cursor = db.rawQuery(selectQuery, new String[]{area});
        }
        // Reads every returned row in sort order; no match gives an empty list.
        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                CustomerData customerDispData = new CustomerData();
                customerDispData.setCust_id(cursor.getString(cursor.getColumnIndex("Cust_id")));
                customerDispData.setCUST_MANAGED_ID(cursor.getString(cursor.getColumnIndex("CUST_MANAGED_ID")));
                customerDispData.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                customerDispData.setALIAS_NAME(cursor.getString(cursor.getColumnIndex("ALIAS_NAME")));
                customerDispData.setSTB(cursor.getString(cursor.getColumnIndex("STB_BOX")));
                customerDispData.setADDRESS(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                customerDispData.setAREA(cursor.getString(cursor.getColumnIndex("AREA")));
                customerDispData.setCITY(cursor.getString(cursor.getColumnIndex("CITY")));
                customerDispData.setPHONE(cursor.getString(cursor.getColumnIndex("PHONE")));

                // Each amount is parsed from its text form, so a NULL in EXCESSAMOUNT, any bill
                // column or LASTCOLLECTEDAMOUNT throws a NullPointerException and ends the whole
                // read.
                customerDispData.setEXCESSAMOUNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("EXCESSAMOUNT"))));
                customerDispData.setPREVIOUS_BALANCE(Double.parseDouble(cursor.getString(cursor.getColumnIndex("PREVIOUS_BALANCE"))));
                customerDispData.setCURRENT_BILL_AMNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("CURRENT_BILL_AMNT"))));
                customerDispData.setFINAL_BILL_AMNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("FINAL_BILL_AMNT"))));
                customerDispData.setSUBSCRIPTION_PACK(cursor.getString(cursor.getColumnIndex("SUBSCRIPTION_PACK")));

                customerDispData.setLASTCOLLECTEDAMOUNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("LASTCOLLECTEDAMOUNT"))));
                customerDispData.setLASTCOLLECTEDDATE(cursor.getString(cursor.getColumnIndex("LASTCOLLECTEDDATETIME")));
                customerDispData.setCOLLECTION_FLAG(cursor.getString(cursor.getColumnIndex("COLLECTION_FLAG")));
                customerDispData.setSYNC_FLAG(cursor.getString(cursor.getColumnIndex("SYNC_FLAG")));
                customerDispData.setSERVICE_STATUS(cursor.getString(cursor.getColumnIndex("SERVICE_STATUS")));

                customers.add(customerDispData);
                cursor.moveToNext();
            }
        }
        return customers;
    }

    /**
     * Cust_id is the primary key, so the loop runs at most once; when nothing matches, the method
     * still returns a new CustomerData on which no setter was called, never null.
     */
    public CustomerData getCustomerTable(String custId) {
        Cursor cursor = db.query("CUSTOMER_DATA_TABLE", null, " Cust_id=?",
                new String[]{custId}, null, null, null);
        CustomerData customerDispData = new CustomerData();
        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                customerDispData.setCust_id(cursor.getString(cursor.getColumnIndex("Cust_id")));
                customerDispData.setCUST_MANAGED_ID(cursor.getString(cursor.getColumnIndex("CUST_MANAGED_ID")));
                customerDispData.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                customerDispData.setALIAS_NAME(cursor.getString(cursor.getColumnIndex("ALIAS_NAME")));
                customerDispData.setSTB(cursor.getString(cursor.getColumnIndex("STB_BOX")));
                customerDispData.setADDRESS(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                customerDispData.setAREA(cursor.getString(cursor.getColumnIndex("AREA")));
                customerDispData.setCITY(cursor.getString(cursor.getColumnIndex("CITY")));
                customerDispData.setPHONE(cursor.getString(cursor.getColumnIndex("PHONE")));

                customerDispData.setEXCESSAMOUNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("EXCESSAMOUNT"))));
                customerDispData.setPREVIOUS_BALANCE(Double.parseDouble(cursor.getString(cursor.getColumnIndex("PREVIOUS_BALANCE"))));
                customerDispData.setCURRENT_BILL_AMNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("CURRENT_BILL_AMNT"))));
                customerDispData.setFINAL_BILL_AMNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("FINAL_BILL_AMNT"))));
                customerDispData.setSUBSCRIPTION_PACK(cursor.getString(cursor.getColumnIndex("SUBSCRIPTION_PACK")));

                customerDispData.setLASTCOLLECTEDAMOUNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("LASTCOLLECTEDAMOUNT"))));
                customerDispData.setLASTCOLLECTEDDATE(cursor.getString(cursor.getColumnIndex("LASTCOLLECTEDDATETIME")));
                customerDispData.setCOLLECTION_FLAG(cursor.getString(cursor.getColumnIndex("COLLECTION_FLAG")));
                customerDispData.setSYNC_FLAG(cursor.getString(cursor.getColumnIndex("SYNC_FLAG")));
                customerDispData.setSERVICE_STATUS(cursor.getString(cursor.getColumnIndex("SERVICE_STATUS")));

                cursor.moveToNext();
            }
        }

        return customerDispData;
    }

    /**
     * Returns the customer_Cust_id of the last row the cursor reaches, not a TRAN_ID, or null
     * when no transaction is stored.
     */
    public String getLastTransactionCustId() {
        // The query has no ORDER BY, so "last" is whichever row the cursor reaches last, not a
        // sorted one.
        String lastCustId = null;
        try {
            String selectQuery = "SELECT "
                    + " * FROM TRANSCTION_DATA_TABLE";
            // A null db, for example before open(), throws a NullPointerException here; the catch
            // below then turns it into a null result.
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToLast()) {
                lastCustId = cursor.getString(cursor
                        .getColumnIndex("customer_Cust_id"));
            }
        } catch (NullPointerException e) {
        }
        return lastCustId;
    }

    /**
     * "All" comes first because getAllvaluesCustTable treats that word as every area; for stored
     * areas East and West the list is All, East, West, each area once because of DISTINCT.
     */
    public ArrayList getAllAreaNames() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("All");
        String selectQuery = "SELECT DISTINCT AREA FROM CUSTOMER_DATA_TABLE ORDER BY AREA";

        // SQLite sorts NULL first in ascending order, so a customer with no area would add a null
        // entry right after "All".
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {

                String Areas = cursor.getString(cursor
                        .getColumnIndex("AREA"));

                list.add(Areas);
                cursor.moveToNext();
            }
        }

        return list;
    }

    /**
     * Same area query, but index 0 holds a prompt text instead of "All", so real area names start
     * at index 1.
     */
    public ArrayList getAllAreaNamestoAdd() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("-Select Area-");
        String selectQuery = "SELECT "
                + "DISTINCT AREA FROM CUSTOMER_DATA_TABLE ORDER BY AREA";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {

                String Areas = cursor.getString(cursor
                        .getColumnIndex("AREA"));

                list.add(Areas);

                cursor.moveToNext();
            }
        }

        return list;
    }

// ---insert a row into the TRANSCTION_DATA Table---

    /** Returns whether the row was stored, so that the caller goes on only with a saved collection. */
    public boolean insertTransctionData(TransctionData transctionData) {
        // The table refuses a second row with the same TRAN_ID, and also one with the same
        // COLLECTED_AMOUNT, customer_Cust_id and AGENT_ID; collecting 200.0 from customer C1 by
        // agent A1 twice makes the second insert return -1 and this method return false.
        try {
            ContentValues newValues = new ContentValues();
            newValues.put("TRAN_ID", transctionData.getTRAN_ID());
            newValues.put("customer_Cust_id", transctionData.getCUST_ID());

            newValues.put("MOBILE_NUMBER",
                    transctionData.getMOBILE_NUMBER());
            newValues.put("MODE_OF_PAYMENT",
                    transctionData.getMODE_OF_PAYMENT());
            newValues.put("COLLECTED_AMOUNT",
                    transctionData.getCOLLECTED_AMOUNT());

            // COLLECTION_FROM_DATE and COLLECTION_TO_DATE are never written here, so they stay
            // NULL; a null collection date makes format throw, which lands in the catch and
            // returns false.
            newValues.put("COLLECTION_DATETIME",
                    formatter.format(transctionData.getCOLLECTION_DATETIME()));
            newValues.put("SYNC_FLAG",
                    transctionData.getSYNC_FLAG());
            newValues.put("SMS_FLAG",
                    transctionData.getSMS_FLAG());
            newValues.put("AGENT_ID",
                    transctionData.getAGENT_ID());
            // ---insert a row---
            long noOfrow = db.insert("TRANSCTION_DATA_TABLE", null, newValues);
            // insert returns -1 when the row was not stored (e.g. a unique constraint).
            Toast.makeText(context, noOfrow == -1 ? "Transction Not Saved" : "Transction Saved " + noOfrow,
                    Toast.LENGTH_SHORT).show();
            return noOfrow != -1;
        } catch (Exception e) {
            System.out.println(e);
            // The catch also shows the not-saved message, so the user sees the same text whether
            // insert returned -1 or threw.
            Toast.makeText(context, "Transction Not Saved", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Matches on customer, not on TRAN_ID, so every stored transaction of that customer gets the
     * new flag; an unknown customer updates no rows and throws nothing.
     */
    public void UpdateSMSFlag(String cust_Id, String smsFlag) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("SMS_FLAG", smsFlag);
        String where = "customer_Cust_id = ?";
        db.update("TRANSCTION_DATA_TABLE", updatedValues, where, new String[]{cust_Id});
    }

    /**
     * Produces a timestamp to the second in the default locale, without milliseconds, so it does
     * not match the pattern the transaction readers parse.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    // ---retrieves all the titles from TRANSCTION_DATA Table---

    public ArrayList<TransctionData> getAllTransctionvalues() {
        // Reads by column position, so it relies on the column order of the transaction table: 0
        // TRAN_ID, 1 MOBILE_NUMBER, 2 MODE_OF_PAYMENT, 3 COLLECTED_AMOUNT, 4 COLLECTION_DATETIME,
        // then 7 SYNC_FLAG, 8 SMS_FLAG, 9 customer_Cust_id, 10 AGENT_ID; positions 5 and 6, the
        // from and to dates, are skipped.
        ArrayList<TransctionData> Transctionlist = new ArrayList<>();
        String selectQuery = "SELECT  * FROM TRANSCTION_DATA_TABLE";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                TransctionData transctionData = new TransctionData();
                // The try is per row: a failing field stops filling that object, but the object is
                // still added, so an unparsable COLLECTION_DATETIME leaves the sync flag, SMS
                // flag, customer and agent unset on that entry.
                try {
                    transctionData.setTRAN_ID(cursor.getString(0));
                    transctionData.setMOBILE_NUMBER(cursor.getString(1));
                    transctionData.setMODE_OF_PAYMENT(cursor.getString(2));
                    transctionData.setCOLLECTED_AMOUNT(Double.parseDouble(cursor
                            .getString(3)));

                    // Accepts only the millisecond pattern written by insertTransctionData; a
                    // value in another shape throws a ParseException that the catch prints.
                    transctionData.setCOLLECTION_DATETIME(formatter
                            .parse(cursor.getString(4)));
                    transctionData
                            .setSYNC_FLAG(cursor.getString(7));


                    transctionData.setSMS_FLAG(cursor.getString(8));
                    transctionData.setCUST_ID(cursor.getString(9));
                    transctionData.setAGENT_ID(cursor.getString(10));

                } catch (Exception e) {
                    System.out.println("Exception Retriving Date" + e);
                }
                Transctionlist.add(transctionData);
            } while (cursor.moveToNext());
        }
        return Transctionlist;
    }

    /**
     * One object is reused for every matching row, so each row overwrites the last and the result
     * holds the values of the final row; with no match it comes back with no setter called.
     */
    public TransctionData getTransctionvalues(String custId) {
        Cursor cursor = db.query("TRANSCTION_DATA_TABLE", null, " customer_Cust_id=?",
                new String[]{custId}, null, null, null);
        TransctionData transctionData = new TransctionData();
        if (cursor.moveToFirst()) {
            // If a later row fails partway, the fields before the failure come from that row and
            // the rest keep the earlier row's values.
            do {
                try {
                    transctionData.setTRAN_ID(cursor.getString(0));
                    transctionData.setMOBILE_NUMBER(cursor.getString(1));
                    transctionData.setMODE_OF_PAYMENT(cursor.getString(2));
                    transctionData.setCOLLECTED_AMOUNT(Double.parseDouble(cursor
                            .getString(3)));

                    transctionData.setCOLLECTION_DATETIME(formatter
                            .parse(cursor.getString(4)));
                    transctionData
                            .setSYNC_FLAG(cursor.getString(7));

                    transctionData.setSMS_FLAG(cursor.getString(8));
                    transctionData.setCUST_ID(cursor.getString(9));
                    transctionData.setAGENT_ID(cursor.getString(10));

                } catch (Exception e) {
                    System.out.println("Exception Retriving Date" + e);
                }
            } while (cursor.moveToNext());
        }
        return transctionData;
    }

    public void deleteallTransction() {
        // Removes every transaction, whatever its SYNC_FLAG or SMS_FLAG.
        db.execSQL("DELETE FROM TRANSCTION_DATA_TABLE");
    }

    public void deleteCustomerTableData() {
        // A null where clause deletes every customer row.
        db.delete("CUSTOMER_DATA_TABLE", null, null);
    }

    /**
     * Returns the text "NOT EXIST" when no row matches; CUST_MANAGED_ID is not a key, so if
     * several rows match, the flag of the first row the cursor reaches is returned, and a NULL
     * flag comes back as null.
     */
    public String getCustcolFlagStatus(String CUST_MANAGED_ID) {
        String colFlag;
        Cursor cursor = db.query("CUSTOMER_DATA_TABLE", null,
                " CUST_MANAGED_ID=?", new String[]{CUST_MANAGED_ID}, null, null,
                null);
        if (cursor.getCount() < 1) // Customer Not Exist
        {
            cursor.close();
            colFlag = "NOT EXIST";
        } else {
            cursor.moveToFirst();

            colFlag = cursor.getString(cursor
                    .getColumnIndex("COLLECTION_FLAG"));
            cursor.close();
        }
        return colFlag;
    }

    /**
     * Same lookup keyed by the primary key, so at most one row can match; the sentinel is again
     * "NOT EXIST".
     */
    public String getCustcolFlagStatusCUST_NUM(String Cust_id) {
        String colFlag;
        Cursor cursor = db.query("CUSTOMER_DATA_TABLE", null,
                " Cust_id=?", new String[]{Cust_id}, null, null,
                null);
        if (cursor.getCount() < 1) // Customer Not Exist
        {
            cursor.close();
            colFlag = "NOT EXIST";
        } else {
            cursor.moveToFirst();

            colFlag = cursor.getString(cursor
                    .getColumnIndex("COLLECTION_FLAG"));
            cursor.close();
        }
        return colFlag;
    }

    /**
     * Sets the collection flag to "N" and replaces FINAL_BILL_AMNT with the given amount rather
     * than subtracting from it, so the caller passes the new balance; a balance of 500.0 after a
     * 200.0 collection must be sent as 300.0.
     */
    public void UpdateCollectionFlag(String cust_Id, Double amount) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("COLLECTION_FLAG", "N");
        updatedValues.put("FINAL_BILL_AMNT", amount);
        String where = "Cust_id = ?";
        db.update("CUSTOMER_DATA_TABLE", updatedValues, where, new String[]{cust_Id});
    }

    /**
     * Changes only name, address, area, box and alias; amounts and flags stay as they are, and an
     * unknown cust_Id updates no rows without error.
     */
    public void updateCustomerDetails(String cust_Id, String cust_Name, String area_Name, String cust_Address, String vc_Number, String aliasName) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("NAME", cust_Name);
        updatedValues.put("ADDRESS", cust_Address);
        updatedValues.put("AREA", area_Name);
        updatedValues.put("STB_BOX", vc_Number);
        updatedValues.put("ALIAS_NAME", aliasName);
        String where = "Cust_id = ?";
        db.update("CUSTOMER_DATA_TABLE", updatedValues, where, new String[]{cust_Id});
    }

    /**
     * The argument is not used: every row of the LOGIN table is deleted, and the number of rows
     * removed is returned.
     */
    public int deleteEntry(String UserName) {
        int numberOFEntriesDeleted = db.delete("LOGIN", null, null);

        return numberOFEntriesDeleted;
    }

    /**
     * Returns the text "NOT EXIST" when no row matches the user name; otherwise it returns the
     * PASSWORD value of the first matching row.
     */
    public String getSinlgeEntry(String userName) {
        Cursor cursor = db.query("CUSTOMER_DATA_TABLE", null,
                " USERNAME=?", new String[]{userName}, null, null, null);
        String password;
        if (cursor.getCount() < 1) // UserName Not Exist
        {
            cursor.close();
            password = "NOT EXIST";
        } else {
            cursor.moveToFirst();
            password = cursor.getString(cursor
                    .getColumnIndex("PASSWORD"));
            cursor.close();
        }
        return password;
    }

    /**
     * Returns only the Cust_id of each customer, in the order the cursor yields them; an empty
     * table gives an empty list.
     */
    public ArrayList getAllEntries() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = db.rawQuery("select * from CUSTOMER_DATA_TABLE", null);
        if (cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {

                String custId = cursor.getString(cursor
                        .getColumnIndex("Cust_id"));

                list.add(custId);
                cursor.moveToNext();
            }
        }

        return list;
    }

    /**
     * Unordered like getLastTransactionCustId, but it signals an empty table with "NOT EXIST"
     * instead of null, so callers must check each method's own sentinel.
     */
    public String getFirstTransactionCustId() {
        Cursor cursor = db.query("TRANSCTION_DATA_TABLE", null, null, null, null,
                null, null);
        String custId;
        if (cursor.getCount() < 1) // No transaction stored
        {
            cursor.close();
            custId = "NOT EXIST";
        } else {
            cursor.moveToFirst();
            custId = cursor.getString(cursor
                    .getColumnIndex("customer_Cust_id"));
            cursor.close();
        }
        return custId;
    }

    /**
     * Returns the text "NOT EXIST" when no row matches the user name; otherwise it returns the
     * DEVICEID value of the first matching row.
     */
    public String getDeviceEntry(String userName) {
        Cursor cursor = db.query("CUSTOMER_DATA_TABLE", null,
                " USERNAME=?", new String[]{userName}, null, null, null);
        String deviceID;
        if (cursor.getCount() < 1) // UserName Not Exist
        {
            cursor.close();
            deviceID = "NOT EXIST";
        } else {
            cursor.moveToFirst();
            deviceID = cursor.getString(cursor
                    .getColumnIndex("DEVICEID"));
            cursor.close();
        }
        return deviceID;
    }

    /**
     * The where clause and the new USERNAME both use userName, so the name is written back
     * unchanged and only PASSWORD actually changes.
     */
    public void updateEntry(String userName, String password) {
        ContentValues updatedValues = new ContentValues();
        // Assign values for each row.
        updatedValues.put("USERNAME", userName);
        updatedValues.put("PASSWORD", password);
        String where = "USERNAME = ?";
        db.update("CUSTOMER_DATA_TABLE", updatedValues, where,
                new String[]{userName});
    }

    public long getTaskCount() {
        // queryNumEntries counts rows without loading them and returns 0 for an empty table.
        long numRows = DatabaseUtils.queryNumEntries(db, "CUSTOMER_DATA_TABLE");

        return numRows;
    }

    public long getTransction_TaskCount() {
        // Counts every stored transaction, synced or not.
        long numRows = DatabaseUtils.queryNumEntries(db, "TRANSCTION_DATA_TABLE");

        return numRows;
    }

    public long getComolaints_TaskCount() {
        // Counts every stored complaint; 0 after deleteallComplaints.
        long numRows = DatabaseUtils.queryNumEntries(db, "COMPLAINTS_TABLE");

        return numRows;
    }

}
