/*
 * Response bean with a single read-only info string for the customer service request.
 */
package com.rallalio.mylibrary.bean;

public class CustomerServiceResponse {
    private String info;

    public String getInfo() {
        return info;
    }
}
