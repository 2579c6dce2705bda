/*
 * Carries one customer's identifiers, phone, box number, name, last paid amount and pack expiry
 * date as strings, filled by the constructor or the setters.
 */
package com.soldaza.Domain;

public class expiry_customer_info_pojo {
      /**
       * Fields are package-private text. The expiry date and the paid amount are stored as given,
       * with no parsing, so their format depends entirely on the caller.
       */
      String CUSTOMER_ID,CUST_NUM, PHONE, STB_NUMBER, pack_expiry_date, NAME,LAST_PAID_AMNT;

    /**
     * The temp_date argument becomes pack_expiry_date. Arguments are positional Strings, so
     * passing CUST_NUM and CUSTOMER_ID in the wrong order compiles but mixes up the two
     * identifiers.
     */
    public expiry_customer_info_pojo(String CUSTOMER_ID, String CUST_NUM, String PHONE, String STB_NUMBER, String temp_date, String NAME, String LAST_PAID_AMNT) {
        this.CUSTOMER_ID = CUSTOMER_ID;
        this.CUST_NUM = CUST_NUM;
        this.PHONE = PHONE;
        this.STB_NUMBER = STB_NUMBER;
        this.pack_expiry_date = temp_date;
        this.NAME = NAME;
        this.LAST_PAID_AMNT=LAST_PAID_AMNT;
    }

    public expiry_customer_info_pojo() {
    }
    public String getCUSTOMER_ID() {
        return CUSTOMER_ID;
    }

    public void setCUSTOMER_ID(String CUSTOMER_ID) {
        this.CUSTOMER_ID = CUSTOMER_ID;
    }

    public String getCUST_NUM() {
        return CUST_NUM;
    }

    public void setCUST_NUM(String CUST_NUM) {
        this.CUST_NUM = CUST_NUM;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public String getSTB_NUMBER() {
        return STB_NUMBER;
    }

    public void setSTB_NUMBER(String STB_NUMBER) {
        this.STB_NUMBER = STB_NUMBER;
    }

    public String getPack_expiry_date() {
        return pack_expiry_date;
    }

    /**
     * Like the constructor, writes its temp_date argument into pack_expiry_date without checking
     * it.
     */
    public void setPack_expiry_date(String temp_date) {
        this.pack_expiry_date = temp_date;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
    public String getLAST_PAID_AMNT() {
        return LAST_PAID_AMNT;
    }

    public void setLAST_PAID_AMNT(String LAST_PAID_AMNT) {
        this.LAST_PAID_AMNT = LAST_PAID_AMNT;
    }


}
