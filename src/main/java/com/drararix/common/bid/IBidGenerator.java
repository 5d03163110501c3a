/*
 * Contract for turning a business code into a generated ID string.
 */
package com.drararix.common.bid;

/**
 * @Description: 获取BID
 */
public interface IBidGenerator {

    public String generateBid(String bid);
}
