/*
 * Holds the plan list as InfoBean entries, each with a name, separate WeChat and Alipay prices and
 * two flags.
 */
package com.rallalio.mylibrary.bean;

import java.util.List;

/**
 * The VIP plans that the server sells.
 */
public class PayConfigResponse {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String name;
        /**
         * Prices stay strings exactly as the server sends them, so any arithmetic on them needs
         * parsing first.
         */
        private String wechat_amount;
        private String alipay_amount;
        /**
         * The only mutable field: setSelected changes the bean in place, so every holder of the
         * same list sees the new choice.
         */
        private boolean selected;
        private boolean show;

        public String getName() {
            return name;
        }

        public String getWechat_amount() {
            return wechat_amount;
        }

        public String getAlipay_amount() {
            return alipay_amount;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isShow() {
            return show;
        }
    }
}
