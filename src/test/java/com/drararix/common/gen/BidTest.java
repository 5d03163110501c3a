/*
 * Tests Bid.gen, whose 32-character ids hold a millisecond timestamp, a four-digit code, four hex
 * digits from the host address, a six-digit counter and a final digit. Fields are read back by
 * fixed offsets, and counters are compared across calls and threads. A child JVM runs main with a
 * custom hosts file to control the host address.
 */
package com.drararix.common.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.drararix.common.bid.Bid32Generator;
import com.drararix.common.bid.IBidGenerator;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;

public class BidTest {

    /**
     * date(17)+bid(4)+machine(4)+increase(6)+random(1)
     */
    private static int counter(String id) {
        // Offset 25 skips the 17 date, 4 code and 4 host characters, and 31 drops the final digit,
        // so an id ending 0000427 yields 42.
        return Integer.parseInt(id.substring(25, 31));
    }

    @Test
    public void genPutsEachPartInPlaceAndSharesOneCounterPerCode() throws Exception {
        long before = System.currentTimeMillis();
        String id = Bid.gen("15");
        long after = System.currentTimeMillis();

        assertEquals(32, id.length());
        // The stamp is parsed in the local time zone and must fall between the clock readings
        // taken around the call.
        long date = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(id.substring(0, 17)).getTime();
        assertTrue(id, before <= date && date <= after);
        assertEquals("0015", id.substring(17, 21));
        assertTrue(id, id.substring(21, 25).matches("[0-9a-f]{4}"));
        assertTrue(id, id.substring(25, 32).matches("[0-9]{7}"));

        // Bid.gen makes a new generator each call; the counter of a code is still shared.
        IBidGenerator generator = new Bid32Generator();
        // Counters are checked relative to the first id, so earlier uses of code 15 don't matter,
        // but no other caller may use code 15 between these calls.
        assertEquals(counter(id) + 1, counter(generator.generateBid("15")));
        assertEquals(counter(id) + 2, counter(Bid.gen("15")));

        String full = Bid.gen("1234");
        assertEquals("1234", full.substring(17, 21));
        // A code used for the first time starts at 1, separately from code 15.
        assertEquals(1, counter(full));
    }

    /**
     * Prints one id; run in a child JVM by the test below.
     */
    public static void main(String[] args) {
        System.out.print(Bid.gen("15"));
    }

    @Test
    public void hostWithAnIpv6AddressGivesItsLastTwoBytes() throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        // "localhost" is never looked up, so the hosts file below would not be read.
        assumeFalse("localhost".equals(host));
        Path hosts = Files.createTempFile("hosts", null);
        hosts.toFile().deleteOnExit();
        // The last two bytes of fd00::12:abcd are 0xab and 0xcd, so the id must show abcd.
        Files.write(hosts, ("fd00::12:abcd " + host + "\n").getBytes(StandardCharsets.UTF_8));
        // The child resolves the host name through this file, and its stderr is merged so a
        // failure appears in the assertion message.
        Process child = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.net.hosts.file=" + hosts, "-cp", System.getProperty("java.class.path"),
                BidTest.class.getName()).redirectErrorStream(true).start();
        // The \A delimiter makes the whole output one token.
        String id = new Scanner(child.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals(id, 32, id.length());
        assertEquals("abcd", id.substring(21, 25));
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
        // Four threads of 2500 calls give 10000 ids, and the set keeps only distinct counters.
        assertEquals(10000, counters.size());
    }
}
