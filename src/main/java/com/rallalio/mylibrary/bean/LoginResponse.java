/*
 * Login result bean holding the server-issued token and username, read-only.
 */
package com.rallalio.mylibrary.bean;

public class LoginResponse {
    private String token;
    private String username;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
