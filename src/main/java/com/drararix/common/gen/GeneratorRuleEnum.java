/*
 * Rules for choosing an ID generator; Bid handles only common32.
 */
package com.drararix.common.gen;

/**
 * @Description: 生成类型的方式
 */
public enum GeneratorRuleEnum {

    common32,
    bid_hub
    ;
}
