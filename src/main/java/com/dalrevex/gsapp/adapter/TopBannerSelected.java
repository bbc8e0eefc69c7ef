/*
 * Receives a banner tap as the page's data object and its index.
 */
package com.dalrevex.gsapp.adapter;

public interface TopBannerSelected {
    void onItemClick(Object item,int pos);
}
