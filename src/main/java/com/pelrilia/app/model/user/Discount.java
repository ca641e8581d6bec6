/*
 * Holds one discount offer (a code, a percent, a price and a remaining amount) through plain
 * getters and setters that accept any value.
 */
package com.pelrilia.app.model.user;

public class Discount {

    private String Code;
    private int DiscountPercent;
    /**
     * Price is text, not a number, so arithmetic with DiscountPercent needs parsing first.
     */
    private String Price;
    private long Remaining;

    public String getCode() {
        return Code;
    }

    public int getDiscountPercent() {
        return DiscountPercent;
    }

    public String getPrice() {
        return Price;
    }

    public long getRemaining() {
        return Remaining;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDiscountPercent(int discountPercent) {
        DiscountPercent = discountPercent;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setRemaining(long remaining) {
        Remaining = remaining;
    }
}
