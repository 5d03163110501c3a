/*
 * Static entry point for generating IDs without a database. Each call maps the common32 rule to a
 * new Bid32Generator, whose static map still keeps one counter per code.
 */
package com.drararix.common.gen;

import com.drararix.common.bid.Bid32Generator;
import com.drararix.common.bid.IBidGenerator;

/**
 * BID工具类，不用连接数据库
 */
public class Bid {

    public static String gen(String bid){
        IBidGenerator generator = getInstance(GeneratorRuleEnum.common32);
        return generator.generateBid(bid);
    }

    private static IBidGenerator getInstance(GeneratorRuleEnum rule){
        if(rule == GeneratorRuleEnum.common32){
            return new Bid32Generator();
        }
        // Any other rule, including bid_hub, is rejected here.
        throw new UnsupportedOperationException("未支持其他方案");
    }

}
