/*
 * Holds what a payment-success result shows: how the user paid, the order, discount and paid
 * amounts, the shop, the payment time and a greeting. It also holds a list of banners and one
 * discount offer, both as nested types. All amounts stay as strings exactly as set, so no
 * arithmetic or formatting happens here. Each field is filled through its setter and read back
 * through its getter, with no validation.
 */
package com.obvirio.wallet.model;

import java.util.List;

public class PaySuccessQueryModel {
    private String payTypeDesc; //支付方式描述
    private String orderAmt; //订单金额（包含减免了的优惠）
    private String offsetAmt; //使用优惠金额
    /**
     * Stored as given and never computed here, so the caller must keep it equal to orderAmt minus
     * offsetAmt; for example 1000 and 200 give 800.
     */
    private String payAmt; //实付金额（订单金额- 使用优惠）
    private String shopName; //商家名称
    private String payTime; //支付时间
    private String blessMsg; //祝语
    /**
     * Null until setBanners is called; the list reference is kept as passed, so later changes the
     * caller makes to that list show through getBanners.
     */
    private List<BannerModel> banners;
    private DiscountModel discount;

    /**
     * Amount fields print without quotes and text fields print quoted; unset fields print as null.
     * BannerModel and DiscountModel do not override toString, so each prints as its class name and
     * hash code.
     */
    @Override
    public String toString() {
        return "PaySuccessQueryModel{" +
                "payTypeDesc='" + payTypeDesc + '\'' +
                ", orderAmt=" + orderAmt +
                ", offsetAmt=" + offsetAmt +
                ", payAmt=" + payAmt +
                ", shopName='" + shopName + '\'' +
                ", payTime='" + payTime + '\'' +
                ", blessMsg='" + blessMsg + '\'' +
                ", banners=" + banners +
                ", discount=" + discount +
                '}';
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getOffsetAmt() {
        return offsetAmt;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public String getShopName() {
        return shopName;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getBlessMsg() {
        return blessMsg;
    }

    public List<BannerModel> getBanners() {
        return banners;
    }

    public DiscountModel getDiscount() {
        return discount;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setOffsetAmt(String offsetAmt) {
        this.offsetAmt = offsetAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setBlessMsg(String blessMsg) {
        this.blessMsg = blessMsg;
    }

    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
    }

    public void setDiscount(DiscountModel discount) {
        this.discount = discount;
    }

    /**
     * Static nested type, so it can be created without an outer instance; instances are held in
     * the banners list.
     */
    public static class BannerModel {
        private String bannerName;
        private int id;
        private String imageUrl;
        /**
         * An unset value defaults to 0, which the existing comment reads as internal navigation;
         * values other than 0 and 1 are not rejected.
         */
        private int redirectType; //页面跳转类型：0:内部跳转；1:URL跳转
        private String redirectUrl;
        /**
         * Only stored; nothing in this class sorts banners by seq, so any ordering is left to the
         * caller.
         */
        private int seq;
        private int tenantId;

        public String getBannerName() {
            return bannerName;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public int getSeq() {
            return seq;
        }

        public int getTenantId() {
            return tenantId;
        }

        public void setBannerName(String bannerName) {
            this.bannerName = bannerName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setRedirectType(int redirectType) {
            this.redirectType = redirectType;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }
    }

    /**
     * Single discount offer attached to a payment result; every value, including the amount, is a
     * string stored as set.
     */
    public static class DiscountModel {
        private String discountAmt;
        private String discountId;
        private String picUrl;
        private String reminder;

        public String getDiscountAmt() {
            return discountAmt;
        }

        public String getDiscountId() {
            return discountId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getReminder() {
            return reminder;
        }

        public void setDiscountAmt(String discountAmt) {
            this.discountAmt = discountAmt;
        }

        public void setDiscountId(String discountId) {
            this.discountId = discountId;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setReminder(String reminder) {
            this.reminder = reminder;
        }
    }
}
