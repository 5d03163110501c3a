/*
 * Builds 32-character IDs by joining a 17-digit millisecond timestamp, the business code
 * left-padded to four characters, four hex digits from the host address, a six-digit counter and
 * one random digit. The host part is computed once when the class loads. The counter belongs to
 * each instance and is guarded by its lock, while the formatters are held per thread.
 */
package com.drararix.common.bid;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/**
 * BID采用32位生成方案，生成的BID采用date、业务码、机器IP、自增值和1位随机数混合生成
 */
public class SegmentGen {

    private static final int MAX_LENGTH = 32;
    private static ThreadLocal<DecimalFormat> threadLocalDecimalFormat = ThreadLocal.withInitial(() -> new DecimalFormat());
    private static ThreadLocal<SimpleDateFormat> threadLocalFormatter = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmssSSS"));
    private static String ip4;
    private int maxId = 0;
    private String bid;
    private Object lock = new Object();
    /**
     * The counter wraps to 0 on reaching this value, so it runs 1 to 999998, then 0, then starts
     * again at 1.
     */
    private static final int MAX_ID = 999999;

    static {
        try {
            InetAddress addr = InetAddress.getLocalHost();
            byte[] ip = addr.getAddress();
            StringBuilder st = new StringBuilder();
            for (int i = ip.length - 2; i < ip.length; i++) {
                String b = Integer.toHexString(0xFF & ip[i]);
                if (b.length() < 2) {
                    b = "0" + b;
                }
                st.append(b);
            }
            ip4 = st.toString();
        } catch (UnknownHostException e) {
            // Four zeros keep the ID at its fixed length when the local host cannot be resolved.
            ip4 = "0000";
        }
    }


    SegmentGen(String bid) {
        if (bid == null) {
            throw new NullPointerException("Invalid BID `" + bid + "`");
        }
        this.bid = bid;
    }


    public String generate() {
        // date(17)+bid(4)+machine(4)+increase(6)+random(1)
        StringBuffer sb = new StringBuffer(MAX_LENGTH);
        sb.append(get17StringDate());
        sb.append(get4Bid(bid));
        sb.append(ip4);
        sb.append(get6Increase());
        sb.append(get1Random());

        String id = sb.toString();
        // A business code longer than four characters makes the ID longer than 32 and lands here,
        // throwing a NullPointerException.
        if (id.length() != MAX_LENGTH) {
            throw new NullPointerException("generateBid32:生成id【" + id + "】长度异常，【bid】" + bid);
        }

        return id;

    }

    /**
     * 17位(17)
     *
     * @return
     */

    private String get17StringDate() {
        Date currentTime = new Date();
        String dateString = threadLocalFormatter.get().format(currentTime);
        return dateString;
    }

    /**
     * 业务id(4)
     *
     * @param bid
     * @return
     */

    private String get4Bid(String bid) {
        int len = bid.length();
        int max = 4;
        if (len < max) {
            StringBuffer sb = new StringBuffer(max);
            // Leading zeros pad short codes, so "15" becomes "0015". Codes of four or more
            // characters come back unchanged.
            for (int i = 0; i < (max - len); i++) {
                sb.append("0");
            }
            sb.append(bid);
            return sb.toString();
        }
        return bid;
    }


    /**
     * 获取自增的值
     * @return
     */
    private String get6Increase() {
        DecimalFormat df = threadLocalDecimalFormat.get();
        // The per-thread formatter is set to six zero-padded digits, so 42 becomes "000042".
        df.applyPattern("000000");
        // Incrementing and formatting under the lock means threads sharing this instance never
        // read the same counter value within one cycle.
        synchronized (lock) {
            maxId+=1;
            if(maxId>=MAX_ID){
                maxId=0;
            }
            return df.format(maxId);
        }
    }


    /**
     * 1位随机数(1)
     *
     * @return
     */

    private String get1Random() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        // Yields a single digit from 0 to 9.
        return current.nextInt(10) + "";
    }


}
