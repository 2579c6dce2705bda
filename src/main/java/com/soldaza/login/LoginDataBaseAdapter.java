/*
 * Keeps agent login profiles as rows of a local SQLite table named LOGIN and reads them back by
 * device id or user name. The constructor only builds the helper, and open() must run before any
 * other method, because every query, insert, update and delete goes through the db field, which
 * stays null until then. insertEntry spreads a UserProfile across the columns.
 * getAllvaluesUserTable and getprintData rebuild a profile from matching rows, and the
 * single-column getters return one value from the first matching row, or the string "NOT EXIST".
 * The update methods rewrite the password or the flag columns in place, and deleteEntry empties
 * the table.
 */
package com.soldaza.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldaza.Domain.UserProfile;

/**
 * The schema puts no unique constraint on USERNAME or DEVICEID, so repeated inserts for the same
 * device add more rows. Readers then disagree: getAllvaluesUserTable keeps the last matching row,
 * while the single-value getters read the first.
 */
public class LoginDataBaseAdapter  
{  
    /**
     * Handed to the helper together with DATABASE_VERSION in the constructor. Both values decide
     * which database file the helper opens.
     */
    static final String DATABASE_NAME = "login.db";  
    static final int DATABASE_VERSION = 1;       
    public static final int NAME_COLUMN = 1;  
  
    // SQL Statement to create a new database.  
 static final String DATABASE_CREATE="create table "+"LOGIN"+  
                   "( " +"ID integer primary key autoincrement,USERNAME  text,PASSWORD text," +
                   		"" +
                   		"" +
                   		" DEVICEID text," +
                   		"TOTAL_AMOUNT_COLLECTED  REAL," +
                   		" TOTAL_AMOUNT_DUE REAL," +
                   		"BILL_CLEARED_COUNT REAL," +
                   		" BILL_NOT_CLEARED_COUNT REAL," +
                   		"OFFLINELIMIT integer, " +
                   		"OPERATOR_NAME text," +
                   		" AGENTID text,"+
                   		"AGENTNAME text,"+
                    	" AGENTNUMBER text," +
                    	" OPCITY text, " +
                    	"OPNUMBER text," +
                    	"OPSTATE text," +
                    	" OPPIN text, " +
                    	"OPADDRESS text," +
                        " OPNUMBERFLAG text, " +
                        "OPADDFLAG text," +
                        "OPCITYFLAG text," +
                        " CUSTADDFLAG text," +
                        " VCNOFLAG text," +
                        " DBSLOFLAG text," +
                        " AUTO_SYNC_FLAG text, " +
                        "SMS_SEND_FLAG text," +
                        " PRINT_FLAG text, " +
                        "CUSTOMMSGFLAG text," +
                        "SERVICE_TAX_NUM text," +
                        " SERVICE_TAX_AMT text," +
                        " ENT_TAX_AMT  text,"+
                        " ENT_TAX_NUM text,"+
                        " MASTER_AGENT_FLAG text); ";  

   // Variable to hold the database instance  
    public  SQLiteDatabase db;  
    // Context of the application using the database.  
    private final Context context;  
    // Database open/upgrade helper  
    private DataBaseHelper dbHelper;  
    
    
    
    /**
     * Stores the context and creates the helper, but opens nothing. db stays null until open() is
     * called, so any other method called first fails on a null reference.
     */
    public  LoginDataBaseAdapter(Context _context)   
    {  
        context = _context;          
        dbHelper = new DataBaseHelper(context, DATABASE_NAME,   
                null, DATABASE_VERSION);  
    }  
      
      
    /**
     * Fills the shared db field from the helper and returns this, so a caller can write new
     * LoginDataBaseAdapter(ctx).open() in one expression. Calling it again just reassigns db.
     */
    public  LoginDataBaseAdapter open() throws SQLException   
    {  
        db = dbHelper.getWritableDatabase();  
        return this;  
    }  
    public void close()   
    {  
        // Needs a prior open(), since a null db makes this call throw. Once closed, every other
        // method fails until open() is called again.
        db.close();  
    }  
  
    /**
     * Hands out the same instance the adapter uses, so closing it here or through close() affects
     * both. It is null before open().
     */
    public  SQLiteDatabase getDatabaseInstance()   
    {  
        return db;  
    }  
  
    public void insertEntry(UserProfile userprofile)   
    {  
        // Most columns take the getter of the same name. The tax columns differ: SERVICE_TAX_NUM
        // comes from getSRV_TAX_NUM_FLAG, and ENT_TAX_AMT and ENT_TAX_NUM follow the same pattern.
        // MASTER_AGENT_FLAG comes from getMASTER_FLAG. Keep these pairings in step with the
        // readers below and with updateprintFlags.
        ContentValues newValues = new ContentValues();  
        // Assign values for each row.  
        newValues.put("USERNAME",  userprofile.getUSERNAME());  
        newValues.put("PASSWORD", userprofile.getPASSWORD());
        newValues.put("DEVICEID",  userprofile.getDEVICEID());
        newValues.put("TOTAL_AMOUNT_COLLECTED",  userprofile.getTOTAL_AMOUNT_COLLECTED());
        newValues.put("TOTAL_AMOUNT_DUE",  userprofile.getTOTAL_AMOUNT_DUE());
        newValues.put("BILL_CLEARED_COUNT", userprofile.getBILL_CLEARED_COUNT());
        newValues.put("BILL_NOT_CLEARED_COUNT",  userprofile.getBILL_NOT_CLEARED_COUNT());
        // toString() is called on the agent id, so a profile whose agent id is null throws here
        // and no row is written. The other fields are put directly.
        newValues.put("AGENTID", userprofile.getAGENTID().toString());
        newValues.put("OFFLINELIMIT", userprofile.getOFFLINELIMIT());
        newValues.put("OPERATOR_NAME", userprofile.getOPERATOR_NAME());
        newValues.put("OPNUMBERFLAG", userprofile.getOPNUMBERFLAG());
        newValues.put("OPADDFLAG", userprofile.getOPADDFLAG());
        newValues.put("OPCITYFLAG", userprofile.getOPCITYFLAG());
        newValues.put("CUSTADDFLAG", userprofile.getCUSTADDFLAG());
        
        newValues.put("AGENTNAME", userprofile.getAGENTNAME());
        newValues.put("AGENTNUMBER", userprofile.getAGENTNUMBER());
        newValues.put("OPCITY", userprofile.getOPCITY());
        newValues.put("OPNUMBER",userprofile.getOPNUMBER());
        newValues.put("OPSTATE", userprofile.getOPSTATE());
        newValues.put("OPPIN", userprofile.getOPPIN());
        newValues.put("OPADDRESS",userprofile.getOPADDRESS());
        
        newValues.put("VCNOFLAG", userprofile.getVCNOFLAG());
        newValues.put("DBSLOFLAG", userprofile.getDBSLOFLAG());
        newValues.put("AUTO_SYNC_FLAG", userprofile.getAUTO_SYNC_FLAG());
        newValues.put("SMS_SEND_FLAG", userprofile.getSMS_SEND_FLAG());
        newValues.put("PRINT_FLAG", userprofile.getPRINT_FLAG());
        newValues.put("CUSTOMMSGFLAG", userprofile.getCUSTOMMSGFLAG());
        newValues.put("SERVICE_TAX_NUM", userprofile.getSRV_TAX_NUM_FLAG());
        newValues.put("SERVICE_TAX_AMT", userprofile.getSRV_TAX_AMT_FLAG());
        newValues.put("ENT_TAX_AMT", userprofile.getENT_TAX_AMT_FLAG());
        newValues.put("ENT_TAX_NUM", userprofile.getENT_TAX_NUM_FLAG());
        
        newValues.put("MASTER_AGENT_FLAG", userprofile.getMASTER_FLAG());

        // Insert the row into your table  
        db.insert("LOGIN", null, newValues);  
    }
    /**
     * Always returns a new UserProfile and never null. If no row has this DEVICEID, the profile
     * keeps its default field values. If several rows match, each pass of the loop overwrites
     * every field, so the profile ends up holding the last row's values.
     */
    public UserProfile getAllvaluesUserTable(String deviceid)
    {
    	    
    	UserProfile userprofile=new UserProfile();
    	Cursor cursor = db.query("LOGIN", null, " DEVICEID=?", new String[] { deviceid }, null, null,null); 
    	if (cursor.moveToFirst()) {
        	 while (!cursor.isAfterLast()) {
        		  		
        		  		userprofile.setUSERNAME(cursor.getString(cursor.getColumnIndex("USERNAME")));
        		  		userprofile.setPASSWORD(cursor.getString(cursor.getColumnIndex("PASSWORD")));
        		  		userprofile.setDEVICEID(cursor.getString(cursor.getColumnIndex("DEVICEID")));
        		  		String DeviceId=cursor.getString(cursor.getColumnIndex("DEVICEID"));
        		  		// The REAL columns are read as text and then parsed. A stored 250 comes
        		  		// back as "250.0" and parses to 250.0. A NULL in any of these four columns
        		  		// makes getString return null, and parseDouble then throws
        		  		// NullPointerException. The cursor is left unclosed in that case.
        		  		userprofile.setTOTAL_AMOUNT_COLLECTED(Double.parseDouble(cursor.getString(cursor.getColumnIndex("TOTAL_AMOUNT_COLLECTED"))));
        		  		userprofile.setTOTAL_AMOUNT_DUE(Double.parseDouble(cursor.getString(cursor.getColumnIndex("TOTAL_AMOUNT_DUE"))));
        		  		userprofile.setBILL_CLEARED_COUNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("BILL_CLEARED_COUNT"))));
        		  		userprofile.setBILL_NOT_CLEARED_COUNT(Double.parseDouble(cursor.getString(cursor.getColumnIndex("BILL_NOT_CLEARED_COUNT"))));
        		  		userprofile.setAGENTID(cursor.getString(cursor.getColumnIndex("AGENTID")));
        		  		// OFFLINELIMIT is an integer column, so a stored 30 reads as "30" and
        		  		// parses to 30. A NULL, or any text that is not a whole number, throws
        		  		// instead.
        		  		userprofile.setOFFLINELIMIT(Integer.parseInt(cursor.getString(cursor.getColumnIndex("OFFLINELIMIT"))));
        		  		userprofile.setOPERATOR_NAME(cursor.getString(cursor.getColumnIndex("OPERATOR_NAME")));
        		  		userprofile.setAGENTNAME(cursor.getString(cursor.getColumnIndex("AGENTNAME")));
        		  		userprofile.setAGENTNUMBER(cursor.getString(cursor.getColumnIndex("AGENTNUMBER")));
        		  		userprofile.setOPCITY(cursor.getString(cursor.getColumnIndex("OPCITY")));
        		  		userprofile.setOPNUMBER(cursor.getString(cursor.getColumnIndex("OPNUMBER")));
        		  		userprofile.setOPSTATE(cursor.getString(cursor.getColumnIndex("OPSTATE")));
        		  		userprofile.setOPPIN(cursor.getString(cursor.getColumnIndex("OPPIN")));
        		  		userprofile.setOPADDRESS(cursor.getString(cursor.getColumnIndex("OPADDRESS")));
        		  		userprofile.setOPNUMBERFLAG(cursor.getString(cursor.getColumnIndex("OPNUMBERFLAG")));
        		  		userprofile.setOPADDFLAG(cursor.getString(cursor.getColumnIndex("OPADDFLAG")));
        		  		userprofile.setOPCITYFLAG(cursor.getString(cursor.getColumnIndex("OPCITYFLAG")));
        		  		userprofile.setCUSTADDFLAG(cursor.getString(cursor.getColumnIndex("CUSTADDFLAG")));
        		  		userprofile.setVCNOFLAG(cursor.getString(cursor.getColumnIndex("VCNOFLAG")));
        		  		userprofile.setDBSLOFLAG(cursor.getString(cursor.getColumnIndex("DBSLOFLAG")));
        		  		userprofile.setAUTO_SYNC_FLAG(cursor.getString(cursor.getColumnIndex("AUTO_SYNC_FLAG")));
        		  		userprofile.setSMS_SEND_FLAG(cursor.getString(cursor.getColumnIndex("SMS_SEND_FLAG")));
        		  		userprofile.setPRINT_FLAG(cursor.getString(cursor.getColumnIndex("PRINT_FLAG")));
        		  		userprofile.setCUSTOMMSGFLAG(cursor.getString(cursor.getColumnIndex("CUSTOMMSGFLAG")));
        		  		userprofile.setSRV_TAX_NUM_FLAG(cursor.getString(cursor.getColumnIndex("SERVICE_TAX_NUM")));
        		  		userprofile.setSRV_TAX_AMT_FLAG(cursor.getString(cursor.getColumnIndex("SERVICE_TAX_AMT")));
        		  		userprofile.setENT_TAX_AMT_FLAG(cursor.getString(cursor.getColumnIndex("ENT_TAX_AMT")));
        		  		userprofile.setENT_TAX_NUM_FLAG(cursor.getString(cursor.getColumnIndex("ENT_TAX_NUM")));
        		  		userprofile.setMASTER_FLAG(cursor.getString(cursor.getColumnIndex("MASTER_AGENT_FLAG")));
        		  	
        	 // Moving forward is what ends the loop. Without this step, isAfterLast never becomes
        	 // true and the loop repeats forever.
        	 cursor.moveToNext();
        	 	}
        	 	}
    	cursor.close();
    	
    	return userprofile;
    	
    }
    /**
     * Runs the same DEVICEID query as getAllvaluesUserTable but copies only the user name, agent
     * and operator details, and flag columns. It skips the password, device id, totals and offline
     * limit, so it never parses numbers. A NULL in those skipped columns cannot make it throw.
     * With several matching rows, the last one wins.
     */
    public UserProfile getprintData(String deviceid)
    {
    	    
    	UserProfile userprofile=new UserProfile();
    	Cursor cursor = db.query("LOGIN", null, " DEVICEID=?", new String[] { deviceid }, null, null,null); 
    	if (cursor.moveToFirst()) {
        	 while (!cursor.isAfterLast()) {
        		  		
        		  		userprofile.setUSERNAME(cursor.getString(cursor.getColumnIndex("USERNAME")));
        		  		
        		  		userprofile.setAGENTID(cursor.getString(cursor.getColumnIndex("AGENTID")));
        		  	
        		  		userprofile.setOPERATOR_NAME(cursor.getString(cursor.getColumnIndex("OPERATOR_NAME")));
        		  		userprofile.setAGENTNAME(cursor.getString(cursor.getColumnIndex("AGENTNAME")));
        		  		userprofile.setAGENTNUMBER(cursor.getString(cursor.getColumnIndex("AGENTNUMBER")));
        		  		userprofile.setOPCITY(cursor.getString(cursor.getColumnIndex("OPCITY")));
        		  		userprofile.setOPNUMBER(cursor.getString(cursor.getColumnIndex("OPNUMBER")));
        		  		userprofile.setOPSTATE(cursor.getString(cursor.getColumnIndex("OPSTATE")));
        		  		userprofile.setOPPIN(cursor.getString(cursor.getColumnIndex("OPPIN")));
        		  		userprofile.setOPADDRESS(cursor.getString(cursor.getColumnIndex("OPADDRESS")));
        		  		userprofile.setOPNUMBERFLAG(cursor.getString(cursor.getColumnIndex("OPNUMBERFLAG")));
        		  		userprofile.setOPADDFLAG(cursor.getString(cursor.getColumnIndex("OPADDFLAG")));
        		  		userprofile.setOPCITYFLAG(cursor.getString(cursor.getColumnIndex("OPCITYFLAG")));
        		  		userprofile.setCUSTADDFLAG(cursor.getString(cursor.getColumnIndex("CUSTADDFLAG")));
        		  		userprofile.setVCNOFLAG(cursor.getString(cursor.getColumnIndex("VCNOFLAG")));
        		  		userprofile.setDBSLOFLAG(cursor.getString(cursor.getColumnIndex("DBSLOFLAG")));
        		  		userprofile.setAUTO_SYNC_FLAG(cursor.getString(cursor.getColumnIndex("AUTO_SYNC_FLAG")));
        		  		userprofile.setSMS_SEND_FLAG(cursor.getString(cursor.getColumnIndex("SMS_SEND_FLAG")));
        		  		userprofile.setPRINT_FLAG(cursor.getString(cursor.getColumnIndex("PRINT_FLAG")));
        		  		userprofile.setCUSTOMMSGFLAG(cursor.getString(cursor.getColumnIndex("CUSTOMMSGFLAG")));
        		  		userprofile.setSRV_TAX_NUM_FLAG(cursor.getString(cursor.getColumnIndex("SERVICE_TAX_NUM")));
        		  		userprofile.setSRV_TAX_AMT_FLAG(cursor.getString(cursor.getColumnIndex("SERVICE_TAX_AMT")));
        		  		userprofile.setENT_TAX_AMT_FLAG(cursor.getString(cursor.getColumnIndex("ENT_TAX_AMT")));
        		  		userprofile.setENT_TAX_NUM_FLAG(cursor.getString(cursor.getColumnIndex("ENT_TAX_NUM")));	
        		  		userprofile.setMASTER_FLAG(cursor.getString(cursor.getColumnIndex("MASTER_AGENT_FLAG")));
        	 cursor.moveToNext();
        	 	}
        	 	}
    	cursor.close();
    	
    	return userprofile;
    	
    }

    
   
    // Removes every row; the user name is not used as a filter
    public int deleteEntry(String UserName)   
    {  
        // Passing a null where clause and null arguments to delete removes all rows and returns
        // how many went. With two stored profiles it returns 2, and getTaskCount then reports 0.
        String where=null;  
        int numberOFEntriesDeleted= db.delete("LOGIN", where, null)	;  
        return numberOFEntriesDeleted;  
    }     
    /**
     * Returns the PASSWORD of the first row whose USERNAME equals the argument. When no row
     * matches, it returns the literal "NOT EXIST". The cursor is closed on both paths before
     * returning.
     */
    public String getSinlgeEntry(String userName)   
    {  
        Cursor cursor=db.query("LOGIN", null, " USERNAME=?", new String[]{userName}, null, null, null);  
        if(cursor.getCount()<1) // UserName Not Exist  
        {  
            cursor.close();  
            return "NOT EXIST";  
        }  
        cursor.moveToFirst();  
        String password= cursor.getString(cursor.getColumnIndex("PASSWORD"));  
        cursor.close();
		return password;                
    }  
    
/**
 * Reads AGENTNUMBER from the first row with this DEVICEID, using the same count-then-first-row
 * pattern as the other getters. "NOT EXIST" means no row matched.
 */
public String getAgentPhoneNo(String deviceID)   
{  
    Cursor cursor=db.query("LOGIN", null, " DEVICEID=?", new String[]{deviceID}, null, null, null);  
    if(cursor.getCount()<1) // Device Not Exist  
    {  
        cursor.close();  
        return "NOT EXIST";  
    }  
    cursor.moveToFirst();  
    String MobileNo= cursor.getString(cursor.getColumnIndex("AGENTNUMBER"));  
    cursor.close();
    return MobileNo;                
} 


    /**
     * Looks up a row by USERNAME and returns its DEVICEID. A caller can chain this with the
     * device-keyed getters, such as getAgentId(getDeviceEntry(name)), as long as it checks for
     * "NOT EXIST" first.
     */
    public String getDeviceEntry(String userName)   
    {  
        Cursor cursor=db.query("LOGIN", null, " USERNAME=?", new String[]{userName}, null, null, null);  
        if(cursor.getCount()<1) // UserName Not Exist  
        {  
            cursor.close();  
            return "NOT EXIST";  
        }  
        cursor.moveToFirst();  
        String deviceID= cursor.getString(cursor.getColumnIndex("DEVICEID"));  
        cursor.close();
		return deviceID;                
    } 
    /**
     * Returns 0 when no row has this DEVICEID, which looks the same as a stored limit of 0. A row
     * whose OFFLINELIMIT is NULL or not a whole number throws during parseInt, and its cursor is
     * then left open.
     */
    public int getofflineLimit(String deviceid)   
    {  int limit=0;
    Cursor cursor=db.query("LOGIN", null, " DEVICEID=?", new String[]{deviceid}, null, null, null);  
 if(cursor.getCount()<1) // Device Not Exist  
 {  
     cursor.close();
     
 }  
 else
 {
 cursor.moveToFirst();  
  limit= Integer.parseInt(cursor.getString(cursor.getColumnIndex("OFFLINELIMIT")));  
 cursor.close();
 }
 
	return limit;                
} 
    
    
/**
 * Same lookup as getAgentPhoneNo, but returns the AGENTID column of the first matching row, or
 * "NOT EXIST".
 */
public String getAgentId(String DeviceId)   
{  
    Cursor cursor=db.query("LOGIN", null, " DEVICEID=?", new String[]{DeviceId}, null, null, null);  
    if(cursor.getCount()<1) // Device Not Exist  
    {  
        cursor.close();  
        return "NOT EXIST";  
    }  
    cursor.moveToFirst();  
    String AgentID= cursor.getString(cursor.getColumnIndex("AGENTID"));
    cursor.close();
    return AgentID;                
} 
    
    
    /**
     * Every row with this USERNAME gets the new password. USERNAME is written back with its own
     * value, so it stays the same. If no row matches, nothing changes and nothing is reported.
     */
    public void  updateEntry(String userName,String password)   
    {  
        // Define the updated row content.  
        ContentValues updatedValues = new ContentValues();  
        // Assign values for each row.  
        updatedValues.put("USERNAME", userName);  
        updatedValues.put("PASSWORD",password);  
 
          
        String where="USERNAME = ?";  
        db.update("LOGIN",updatedValues, where, new String[]{userName});
        
    }  
    
    
    /**
     * The arguments must come in the declared order. Here the service tax amount flag comes before
     * the number flag, the reverse of the entertainment tax pair order used in insertEntry. Each
     * one maps to its column below. MASTER_AGENT_FLAG and all non-flag columns are left untouched.
     */
    public void  updateprintFlags(String deviceID,String OPNUMBERFLAG,String OPADDFLAG,String OPCITYFLAG,String CUSTADDFLAG,String VCNOFLAG,String DBSLOFLAG,String AUTO_SYNC_FLAG,String SMS_SEND_FLAG,String PRINT_FLAG,String CUSTOMMSGFLAG,String ser_tax_amt_FLG, String ser_tax_num_FLG,String ent_tax_amt_FLG, String ent_tax_num_FLG)   
    {  
        // Define the updated row content.  
        ContentValues updatedValues = new ContentValues();  
        // Assign values for each row.  
        updatedValues.put("OPNUMBERFLAG",OPNUMBERFLAG);
        updatedValues.put("OPADDFLAG",OPADDFLAG);
        updatedValues.put("OPCITYFLAG",OPCITYFLAG);
        updatedValues.put("CUSTADDFLAG",CUSTADDFLAG);
        updatedValues.put("VCNOFLAG",VCNOFLAG);
        updatedValues.put("DBSLOFLAG",DBSLOFLAG);
        updatedValues.put("AUTO_SYNC_FLAG",AUTO_SYNC_FLAG);
        updatedValues.put("SMS_SEND_FLAG",SMS_SEND_FLAG);
        updatedValues.put("PRINT_FLAG",PRINT_FLAG);
        updatedValues.put("CUSTOMMSGFLAG",CUSTOMMSGFLAG);
        updatedValues.put("SERVICE_TAX_NUM",ser_tax_num_FLG);
        updatedValues.put("SERVICE_TAX_AMT",ser_tax_amt_FLG);
        updatedValues.put("ENT_TAX_AMT",ent_tax_amt_FLG);
        updatedValues.put("ENT_TAX_NUM",ent_tax_num_FLG);
 
          
        // The column is written as deviceID, but it still matches DEVICEID because SQLite compares
        // column names without regard to case. Every row for the device is updated.
        String where="deviceID = ?";  
        db.update("LOGIN",updatedValues, where, new String[]{deviceID});
        
    }  
    
    /**
     * DatabaseUtils.queryNumEntries runs a COUNT over the whole LOGIN table with no filter. The
     * result counts profiles for all devices and users, for example 0 right after deleteEntry.
     */
    public long getTaskCount(){
        long count = DatabaseUtils.queryNumEntries(db, "LOGIN");
        return count;
    }
    
    
}
