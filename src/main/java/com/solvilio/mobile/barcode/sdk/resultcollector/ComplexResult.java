package com.solvilio.mobile.barcode.sdk.resultcollector;

import java.util.List;

/**
 * All the results of one read: one simple result for each type expected.
 */
public class ComplexResult {
    private final int resultId;
    private final List<SimpleResult> simpleResults;

    public ComplexResult(int resultId, List<SimpleResult> simpleResults) {
        this.resultId = resultId;
        this.simpleResults = simpleResults;
    }

    public int getResultId() {
        return resultId;
    }

    public List<SimpleResult> getSimpleResults() {
        return simpleResults;
    }
}
