/*
 * Hands each business code one shared SegmentGen and asks it for the next ID. The map is static,
 * so every Bid32Generator instance, including the new one Bid creates per call, reuses the same
 * per-code counters.
 */
package com.drararix.common.bid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Bid32Generator implements IBidGenerator {

    private static Map<String,SegmentGen> segmentMap = new ConcurrentHashMap<>();

    public Bid32Generator() {
    }

    @Override
    public String generateBid(String bid) {
        SegmentGen segmentGen = getGenerate(bid);
        return segmentGen.generate();
    }

    public SegmentGen getGenerate(String bid) {
        SegmentGen segmentGen = segmentMap.get(bid);
        if(segmentGen == null) {
            synchronized (segmentMap) {
                // The second lookup under the lock stops two threads from each creating a
                // generator for one code; separate generators would keep separate counters and
                // could hand out equal IDs.
                segmentGen = segmentMap.get(bid);
                if(segmentGen == null) {
                    segmentGen = new SegmentGen(bid);
                    segmentMap.put(bid,segmentGen);
                }
            }
        }
        return segmentGen;
    }
}
