package com.solvilio.mobile.barcode.sdk.resultcollector;

import com.solvilio.dataman.sdk.DmccResponseStatusCode;

/**
 * One result a reader sent: its result id, its type and its data.
 */
public class SimpleResult {
    private final int resultId;
    private final DmccResponseStatusCode type;
    private final String data;

    public SimpleResult(int resultId, DmccResponseStatusCode type, String data) {
        this.resultId = resultId;
        this.type = type;
        this.data = data;
    }

    public int getResultId() {
        return resultId;
    }

    public DmccResponseStatusCode getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
