/*
 * Order fields passed to pay; a null field is left out of the order request.
 */
package com.pelmevan.msdk.api;

public class DSOrderBean {
    public String amount;
    public String productName;
    public String extraData;
}
