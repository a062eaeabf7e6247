/*
 * String constants for a payment gateway: merchant, website, channel and industry settings, server
 * type, callback addresses and backend endpoint templates. Most values appear under both
 * API_-prefixed and unprefixed names, and the last four form a separate set with their own
 * callback address and website value.
 */
package com.tornevo.core.utils;

public interface Const {
    String INDUSTRY_TYPE_ID = "Retail102";

    String API_PAYTM_MID = "YOUR_PAYTM_MID";
    String API_PAYTM_WEBSITE = "DEFAULT";

    String API_CHANNELID = "WAP";
    String API_INDUSTRYTYPE_ID = "Retail";
    String API_SERVER_TYPE = "LIVE";

    String CHANNELID = "WAP";
    String INDUSTRYTYPE_ID = "Retail";
    String PAYTM_MID = "YOUR_PAYTM_MID";
    String PAYTM_WEBSITE = "DEFAULT";
    String SERVER_TYPE = "LIVE";
    String CALLBACKURL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
    String API_CALLBACK_URL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
    /**
     * Both endpoint templates carry %s slots: one for the server type here, and in the next the
     * merchant ID, order ID and server type, in the order of their query keys.
     */
    String API_GET_CHECKSUM_FOR_PAYTM = "http://payments-api.example/Paytm/generateChecksum.php?SERVER=%s";
    String API_FINAL_TRANSACTION_FOR_PAYTM = "http://payments-api.example/Paytm/TxnStatus.php?MID=%s&ORDERID=%s&SERVER=%s";

    String CALLBACK_URL = "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp";
    String CHANNEL_ID = "WAP";
    String M_ID = "YOUR_STAGING_MID";
    String WEBSITE = "WEBSTAGING";
}
