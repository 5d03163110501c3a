/*
 * Runs five threads that each generate a million IDs for code "1005". It prints any ID tail that
 * was already seen, as a uniqueness check under concurrent load.
 */
package com.drararix.common.gen;

import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Demo {

    public static void main(String[] args) throws UnknownHostException {
        // shared by all threads, so it has to be thread-safe
        Set<String> all = ConcurrentHashMap.newKeySet(10000000);
        Thread[] threads = new Thread[5];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                for (int j = 0; j < 1000000 ; j++) {
                    String s = Bid.gen("1005");
                    // Keeps characters 12 to 31: the timestamp's seconds and milliseconds,
                    // followed by the code, host, counter and random digit.
                    s = s.substring(12, 32);
                    // add returns false when the tail was already present, meaning a duplicate.
                    if (!all.add(s)) {
                        System.out.println(s);
                    }
                }
            } , "name-"+i);
        }
        for (Thread thread : threads) {
            thread.start();
        }
    }
}
