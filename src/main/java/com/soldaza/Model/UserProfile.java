/*
 * Holds a user profile: credentials and a device id, four numeric totals, an agent id with an
 * integer offline limit, operator and agent contact details, fifteen string flags and an app
 * version. All the data sits in public fields with matching getters and setters, so any caller can
 * read or change it directly, and nothing here validates or derives values. The full constructor
 * takes all thirty-three values by position, while the empty one leaves them unset. Unlike
 * TransctionData, this class is not Parcelable.
 */
package com.soldaza.Model;

public class UserProfile {

    public String USERNAME;
    public String PASSWORD;
    public String DEVICEID;
    /**
     * The four totals are boxed Double, so each may be null, and unboxing one while it is unset
     * (for example, adding it to a primitive double) throws NullPointerException. The two count
     * fields also use Double, so a count of 3 is stored as 3.0.
     */
    public Double TOTAL_AMOUNT_COLLECTED;
    public Double TOTAL_AMOUNT_DUE;
    public Double BILL_CLEARED_COUNT;
    public Double BILL_NOT_CLEARED_COUNT;

    public String AGENTID;
    /**
     * OFFLINELIMIT is a primitive int, so unlike the String and Double fields around it, it can
     * never be null and reads 0 after the empty constructor.
     */
    public int OFFLINELIMIT;
    public String OPERATOR_NAME;
    public String AGENTNAME;
    public String AGENTNUMBER;
    public String OPCITY;
    public String OPNUMBER;
    public String OPSTATE;
    public String OPPIN;
    public String OPADDRESS;
    /**
     * Each flag is kept as a String rather than a boolean, and nothing here checks its value, so
     * callers decide what counts as set, and null is a possible state.
     */
    public String OPNUMBERFLAG;
    public String OPADDFLAG;
    public String OPCITYFLAG;
    public String CUSTADDFLAG;
    public String VCNOFLAG;
    public String DBSLOFLAG;
    public String AUTO_SYNC_FLAG;
    public String SMS_SEND_FLAG;
    public String PRINT_FLAG;
    public String CUSTOMMSGFLAG;
    public String SRV_TAX_NUM_FLAG;
    public String SRV_TAX_AMT_FLAG;
    public String ENT_TAX_NUM_FLAG;
    public String ENT_TAX_AMT_FLAG;
    public String MASTER_FLAG;
    /**
     * APP_VERSION is stored as given; nothing here compares or parses it.
     */
    public String APP_VERSION;

    /**
     * Parameters follow the field order exactly, and all but one of the thirty-three are String or
     * Double, so swapping two neighbouring arguments at a call site still compiles and silently
     * stores each value in the other's field.
     */
    public UserProfile(String USERNAME, String PASSWORD, String DEVICEID,
                       Double TOTAL_AMOUNT_COLLECTED, Double TOTAL_AMOUNT_DUE,
                       Double BILL_CLEARED_COUNT, Double BILL_NOT_CLEARED_COUNT,
                       String AGENTID,int OFFLINELIMIT,
                       String OPERATOR_NAME,String AGENTNAME,
                       String AGENTNUMBER,String OPCITY,
                       String OPNUMBER,String OPSTATE,
                       String OPPIN,String OPADDRESS,
                       String OPNUMBERFLAG,String OPADDFLAG,
                       String OPCITYFLAG,String CUSTADDFLAG,
                       String VCNOFLAG,String DBSLOFLAG,
                       String AUTO_SYNC_FLAG,String SMS_SEND_FLAG,
                       String PRINT_FLAG,String CUSTOMMSGFLAG,
                       String SRV_TAX_NUM_FLAG,String SRV_TAX_AMT_FLAG,
                       String ENT_TAX_NUM_FLAG,String ENT_TAX_AMT_FLAG,
                       String MASTER_FLAG,String APP_VERSION) {
        // Each value is assigned directly with no null check, so a null argument leaves that field
        // null.
        this.USERNAME = USERNAME;
        this.PASSWORD = PASSWORD;
        this.DEVICEID = DEVICEID;
        this.TOTAL_AMOUNT_COLLECTED = TOTAL_AMOUNT_COLLECTED;
        this.TOTAL_AMOUNT_DUE = TOTAL_AMOUNT_DUE;
        this.BILL_CLEARED_COUNT = BILL_CLEARED_COUNT;
        this.BILL_NOT_CLEARED_COUNT = BILL_NOT_CLEARED_COUNT;
        this.AGENTID = AGENTID;
        this.OFFLINELIMIT = OFFLINELIMIT;
        this.OPERATOR_NAME = OPERATOR_NAME;
        this.AGENTNAME = AGENTNAME;
        this.AGENTNUMBER = AGENTNUMBER;
        this.OPCITY = OPCITY;
        this.OPNUMBER = OPNUMBER;
        this.OPSTATE = OPSTATE;
        this.OPPIN = OPPIN;
        this.OPADDRESS = OPADDRESS;
        this.OPNUMBERFLAG = OPNUMBERFLAG;
        this.OPADDFLAG = OPADDFLAG;
        this.OPCITYFLAG = OPCITYFLAG;
        this.CUSTADDFLAG = CUSTADDFLAG;
        this.VCNOFLAG = VCNOFLAG;
        this.DBSLOFLAG = DBSLOFLAG;
        this.AUTO_SYNC_FLAG = AUTO_SYNC_FLAG;
        this.SMS_SEND_FLAG = SMS_SEND_FLAG;
        this.PRINT_FLAG = PRINT_FLAG;
        this.CUSTOMMSGFLAG = CUSTOMMSGFLAG;
        this.SRV_TAX_NUM_FLAG = SRV_TAX_NUM_FLAG;
        this.SRV_TAX_AMT_FLAG = SRV_TAX_AMT_FLAG;
        this.ENT_TAX_NUM_FLAG = ENT_TAX_NUM_FLAG;
        this.ENT_TAX_AMT_FLAG = ENT_TAX_AMT_FLAG;
        this.MASTER_FLAG = MASTER_FLAG;
        this.APP_VERSION = APP_VERSION;
    }

    /**
     * Leaves every String and Double field null and OFFLINELIMIT at 0, for callers that fill the
     * profile one field at a time through setters or direct assignment.
     */
    public UserProfile(){}

    public String getUSERNAME() {
        return USERNAME;
    }


    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    /**
     * Returns the stored String unchanged; no encoding or masking is applied here.
     */
    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getDEVICEID() {
        return DEVICEID;
    }

    public void setDEVICEID(String DEVICEID) {
        this.DEVICEID = DEVICEID;
    }

    /**
     * Returns the boxed value, which may be null; assigning it to a primitive double unboxes it
     * and throws NullPointerException in that case.
     */
    public Double getTOTAL_AMOUNT_COLLECTED() {
        return TOTAL_AMOUNT_COLLECTED;
    }

    public void setTOTAL_AMOUNT_COLLECTED(Double TOTAL_AMOUNT_COLLECTED) {
        this.TOTAL_AMOUNT_COLLECTED = TOTAL_AMOUNT_COLLECTED;
    }

    public Double getTOTAL_AMOUNT_DUE() {
        return TOTAL_AMOUNT_DUE;
    }

    public void setTOTAL_AMOUNT_DUE(Double TOTAL_AMOUNT_DUE) {
        this.TOTAL_AMOUNT_DUE = TOTAL_AMOUNT_DUE;
    }

    /**
     * Counts come back as Double, so a caller wanting a whole number must convert, for example 4.0
     * to 4 through intValue().
     */
    public Double getBILL_CLEARED_COUNT() {
        return BILL_CLEARED_COUNT;
    }

    public void setBILL_CLEARED_COUNT(Double BILL_CLEARED_COUNT) {
        this.BILL_CLEARED_COUNT = BILL_CLEARED_COUNT;
    }

    public Double getBILL_NOT_CLEARED_COUNT() {
        return BILL_NOT_CLEARED_COUNT;
    }

    public void setBILL_NOT_CLEARED_COUNT(Double BILL_NOT_CLEARED_COUNT) {
        this.BILL_NOT_CLEARED_COUNT = BILL_NOT_CLEARED_COUNT;
    }

    public String getAGENTID() {
        return AGENTID;
    }

    public void setAGENTID(String AGENTID) {
        this.AGENTID = AGENTID;
    }

    public int getOFFLINELIMIT() {
        return OFFLINELIMIT;
    }

    /**
     * Any int is accepted, including zero and negative values; nothing here bounds the limit.
     */
    public void setOFFLINELIMIT(int OFFLINELIMIT) {
        this.OFFLINELIMIT = OFFLINELIMIT;
    }

    public String getOPERATOR_NAME() {
        return OPERATOR_NAME;
    }

    public void setOPERATOR_NAME(String OPERATOR_NAME) {
        this.OPERATOR_NAME = OPERATOR_NAME;
    }

    public String getAGENTNAME() {
        return AGENTNAME;
    }

    public void setAGENTNAME(String AGENTNAME) {
        this.AGENTNAME = AGENTNAME;
    }

    public String getAGENTNUMBER() {
        return AGENTNUMBER;
    }

    public void setAGENTNUMBER(String AGENTNUMBER) {
        this.AGENTNUMBER = AGENTNUMBER;
    }

    public String getOPCITY() {
        return OPCITY;
    }

    public void setOPCITY(String OPCITY) {
        this.OPCITY = OPCITY;
    }

    public String getOPNUMBER() {
        return OPNUMBER;
    }

    public void setOPNUMBER(String OPNUMBER) {
        this.OPNUMBER = OPNUMBER;
    }

    public String getOPSTATE() {
        return OPSTATE;
    }

    public void setOPSTATE(String OPSTATE) {
        this.OPSTATE = OPSTATE;
    }

    public String getOPPIN() {
        return OPPIN;
    }

    public void setOPPIN(String OPPIN) {
        this.OPPIN = OPPIN;
    }

    public String getOPADDRESS() {
        return OPADDRESS;
    }

    public void setOPADDRESS(String OPADDRESS) {
        this.OPADDRESS = OPADDRESS;
    }

    public String getOPNUMBERFLAG() {
        return OPNUMBERFLAG;
    }

    public void setOPNUMBERFLAG(String OPNUMBERFLAG) {
        this.OPNUMBERFLAG = OPNUMBERFLAG;
    }

    public String getOPADDFLAG() {
        return OPADDFLAG;
    }

    public void setOPADDFLAG(String OPADDFLAG) {
        this.OPADDFLAG = OPADDFLAG;
    }

    public String getOPCITYFLAG() {
        return OPCITYFLAG;
    }

    public void setOPCITYFLAG(String OPCITYFLAG) {
        this.OPCITYFLAG = OPCITYFLAG;
    }

    public String getCUSTADDFLAG() {
        return CUSTADDFLAG;
    }

    public void setCUSTADDFLAG(String CUSTADDFLAG) {
        this.CUSTADDFLAG = CUSTADDFLAG;
    }

    public String getVCNOFLAG() {
        return VCNOFLAG;
    }

    public void setVCNOFLAG(String VCNOFLAG) {
        this.VCNOFLAG = VCNOFLAG;
    }

    public String getDBSLOFLAG() {
        return DBSLOFLAG;
    }

    public void setDBSLOFLAG(String DBSLOFLAG) {
        this.DBSLOFLAG = DBSLOFLAG;
    }

    public String getAUTO_SYNC_FLAG() {
        return AUTO_SYNC_FLAG;
    }

    /**
     * This setter, like the other flag setters, accepts any String, so a later comparison only
     * matches if it uses exactly the stored text, including case.
     */
    public void setAUTO_SYNC_FLAG(String AUTO_SYNC_FLAG) {
        this.AUTO_SYNC_FLAG = AUTO_SYNC_FLAG;
    }

    public String getSMS_SEND_FLAG() {
        return SMS_SEND_FLAG;
    }

    public void setSMS_SEND_FLAG(String SMS_SEND_FLAG) {
        this.SMS_SEND_FLAG = SMS_SEND_FLAG;
    }

    public String getPRINT_FLAG() {
        return PRINT_FLAG;
    }

    public void setPRINT_FLAG(String PRINT_FLAG) {
        this.PRINT_FLAG = PRINT_FLAG;
    }

    public String getCUSTOMMSGFLAG() {
        return CUSTOMMSGFLAG;
    }

    public void setCUSTOMMSGFLAG(String CUSTOMMSGFLAG) {
        this.CUSTOMMSGFLAG = CUSTOMMSGFLAG;
    }

    public String getSRV_TAX_NUM_FLAG() {
        return SRV_TAX_NUM_FLAG;
    }

    public void setSRV_TAX_NUM_FLAG(String SRV_TAX_NUM_FLAG) {
        this.SRV_TAX_NUM_FLAG = SRV_TAX_NUM_FLAG;
    }

    public String getSRV_TAX_AMT_FLAG() {
        return SRV_TAX_AMT_FLAG;
    }

    public void setSRV_TAX_AMT_FLAG(String SRV_TAX_AMT_FLAG) {
        this.SRV_TAX_AMT_FLAG = SRV_TAX_AMT_FLAG;
    }

    public String getENT_TAX_NUM_FLAG() {
        return ENT_TAX_NUM_FLAG;
    }

    public void setENT_TAX_NUM_FLAG(String ENT_TAX_NUM_FLAG) {
        this.ENT_TAX_NUM_FLAG = ENT_TAX_NUM_FLAG;
    }

    public String getENT_TAX_AMT_FLAG() {
        return ENT_TAX_AMT_FLAG;
    }

    public void setENT_TAX_AMT_FLAG(String ENT_TAX_AMT_FLAG) {
        this.ENT_TAX_AMT_FLAG = ENT_TAX_AMT_FLAG;
    }

    public String getMASTER_FLAG() {
        return MASTER_FLAG;
    }

    public void setMASTER_FLAG(String MASTER_FLAG) {
        this.MASTER_FLAG = MASTER_FLAG;
    }

    public String getAPP_VERSION() {
        return APP_VERSION;
    }

    /**
     * The version text replaces the previous value as given; no format is enforced.
     */
    public void setAPP_VERSION(String APP_VERSION) {
        this.APP_VERSION = APP_VERSION;
    }
}
