package com.soldaza.customer;

import com.soldaza.Domain.CustomerData;

/**
 * Lists customers of the chosen area who paid part of their bill: a collection sets
 * COLLECTION_FLAG to "N" and lowers FINAL_BILL_AMNT by the amount paid
 * (CustomerDataBase.UpdateCollectionFlag), and a balance above zero is left. Same screen, search
 * and settings as PendingCollectionList.
 */
public class PartialAmtList extends PendingCollectionList {

    @Override
    protected boolean shows(CustomerData customer) {
        return customer.getCOLLECTION_FLAG().equalsIgnoreCase("N") && customer.getFINAL_BILL_AMNT() > 0
                && customer.getSERVICE_STATUS().equalsIgnoreCase("Active");
    }
}
