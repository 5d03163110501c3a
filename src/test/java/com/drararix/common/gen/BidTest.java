package com.drararix.common.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.drararix.common.bid.Bid32Generator;
import com.drararix.common.bid.IBidGenerator;
import java.text.SimpleDateFormat;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;

public class BidTest {

    /**
     * date(17)+bid(4)+machine(4)+increase(6)+random(1)
     */
    private static int counter(String id) {
        return Integer.parseInt(id.substring(25, 31));
    }

    @Test
    public void genPutsEachPartInPlaceAndSharesOneCounterPerCode() throws Exception {
        long before = System.currentTimeMillis();
        String id = Bid.gen("15");
        long after = System.currentTimeMillis();

        assertEquals(32, id.length());
        long date = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(id.substring(0, 17)).getTime();
        assertTrue(id, before <= date && date <= after);
        assertEquals("0015", id.substring(17, 21));
        assertTrue(id, id.substring(21, 25).matches("[0-9a-f]{4}"));
        assertTrue(id, id.substring(25, 32).matches("[0-9]{7}"));

        // Bid.gen makes a new generator each call; the counter of a code is still shared.
        IBidGenerator generator = new Bid32Generator();
        assertEquals(counter(id) + 1, counter(generator.generateBid("15")));
        assertEquals(counter(id) + 2, counter(Bid.gen("15")));

        String full = Bid.gen("1234");
        assertEquals("1234", full.substring(17, 21));
        assertEquals(1, counter(full));
    }

    @Test
    public void nullOrLongerThanFourCodeIsRefused() {
        assertThrows(NullPointerException.class, () -> Bid.gen(null));
        assertThrows(NullPointerException.class, () -> Bid.gen("12345"));
    }

    @Test
    public void threadsOnOneCodeNeverRepeatACounter() throws InterruptedException {
        Set<Integer> counters = ConcurrentHashMap.newKeySet();
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                for (int j = 0; j < 2500; j++) {
                    counters.add(counter(Bid.gen("77")));
                }
            });
            threads[i].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(10000, counters.size());
    }
}
