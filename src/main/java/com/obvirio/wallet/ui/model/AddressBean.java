/*
 * Plain holder for an address text and its longitude and latitude, with no logic.
 */
package com.obvirio.wallet.ui.model;

public class AddressBean {
    public String address;//详细地址

    public double longitude;//经纬度

    public double latitude;//经纬度
}
