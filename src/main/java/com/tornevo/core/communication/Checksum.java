package com.tornevo.core.communication;

import com.google.gson.annotations.SerializedName;

/** The checksum the server computes over a Paytm order's parameters. */
public class Checksum {

    @SerializedName("CHECKSUMHASH")
    private String checksumHash;

    public String getChecksumHash() {
        return checksumHash;
    }
}
