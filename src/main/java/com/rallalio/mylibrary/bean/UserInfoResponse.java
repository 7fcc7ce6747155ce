/*
 * Profile bean with name, avatar, customer service text and VIP state, all read-only.
 */
package com.rallalio.mylibrary.bean;

public class UserInfoResponse {
    private String username;
    /**
     * An int flag, matching SPUtils.setVip where 1 means VIP.
     */
    private int is_vip;
    /**
     * The due time comes both as a raw long and as ready-made display text in vip_due_time_text.
     */
    private long vip_due_time;
    private String vip_due_time_text;
    private String customer_service;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public long getVip_due_time() {
        return vip_due_time;
    }

    public String getVip_due_time_text() {
        return vip_due_time_text;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public String getAvatar() {
        return avatar;
    }
}
