package com.soldaza.customer;

import com.soldaza.Domain.CustomerData;

/**
 * Lists customers of the chosen area whose bill is fully collected: collected this cycle
 * (COLLECTION_FLAG "N") with nothing left to pay. Same screen, search and settings as
 * PendingCollectionList.
 */
public class FullAmtCollectionList extends PendingCollectionList {

    @Override
    protected boolean shows(CustomerData customer) {
        return customer.getCOLLECTION_FLAG().equalsIgnoreCase("N") && customer.getFINAL_BILL_AMNT() <= 0
                && customer.getSERVICE_STATUS().equalsIgnoreCase("Active");
    }
}
