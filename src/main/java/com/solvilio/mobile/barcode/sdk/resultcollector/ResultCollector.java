package com.solvilio.mobile.barcode.sdk.resultcollector;

import com.solvilio.dataman.sdk.DmccResponseStatusCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Combines the results of one read, grouped by result id, into a ComplexResult once every
 * expected type has arrived. The results of an id still incomplete when a result of a newer id
 * arrives are dropped, and reported one by one.
 */
public class ResultCollector {

    public interface ResultCollectorListener {
        void onComplexResultArrived(ComplexResult result);

        void onSimpleResultDropped(SimpleResult result);
    }

    private final Set<DmccResponseStatusCode> expectedTypes;
    private final ResultCollectorListener listener;
    private final TreeMap<Integer, List<SimpleResult>> pending = new TreeMap<>();

    public ResultCollector(DmccResponseStatusCode[] expectedTypes, ResultCollectorListener listener) {
        this.expectedTypes = EnumSet.copyOf(Arrays.asList(expectedTypes));
        this.listener = listener;
    }

    public synchronized void collect(SimpleResult result) {
        Iterator<Map.Entry<Integer, List<SimpleResult>>> older = pending.headMap(result.getResultId()).entrySet().iterator();
        while (older.hasNext()) {
            for (SimpleResult dropped : older.next().getValue()) {
                listener.onSimpleResultDropped(dropped);
            }
            older.remove();
        }
        List<SimpleResult> results = pending.get(result.getResultId());
        if (results == null) {
            results = new ArrayList<>();
            pending.put(result.getResultId(), results);
        }
        results.add(result);
        Set<DmccResponseStatusCode> arrived = EnumSet.noneOf(DmccResponseStatusCode.class);
        for (SimpleResult simpleResult : results) {
            arrived.add(simpleResult.getType());
        }
        if (arrived.containsAll(expectedTypes)) {
            pending.remove(result.getResultId());
            listener.onComplexResultArrived(new ComplexResult(result.getResultId(), results));
        }
    }
}
