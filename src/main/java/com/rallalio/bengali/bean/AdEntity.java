/*
 * Public-field holder for a numeric type, an image string and a url.
 */
package com.rallalio.bengali.bean;

public class AdEntity {
    public int type;
    public String image;
    public String url;
}
