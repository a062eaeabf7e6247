package com.paytm.pgsdk;

import java.util.HashMap;

/** Stand-in for the Paytm pgsdk's order (not served by any registry): the order's parameters. */
public class PaytmOrder {

    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
