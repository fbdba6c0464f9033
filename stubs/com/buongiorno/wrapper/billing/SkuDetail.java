/*
 * Stand-in for the outside billing wrapper library's product record, which can't be had here.
 */
package com.buongiorno.wrapper.billing;

public class SkuDetail {
    public String productId;
    public String type;
    public String title;

    public SkuDetail(String productId, String type, String title) {
        this.productId = productId;
        this.type = type;
        this.title = title;
    }
}
