/*
 * Bundles the fields of one coupon; since the class has no accessors, code outside it can fill or
 * read those private fields only reflectively or through serialization.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class Coupon implements Serializable {

    private float amount;
    private long createAt;
    private int discount;
    private float fullAmount;
    private int id;
    private String name;
    private String remark;
    private long validityEnd;
    private int validityMode;
    private long validityStart;
    private int vipEnable;

    public Coupon() {
    }

}
