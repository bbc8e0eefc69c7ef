/*
 * Lets adapters report a child-view tap upward as a string key plus the tapped item's data.
 */
package com.dalrevex.gsapp.adapter;

public interface AdapterCallBack {
    void onChildViewClick(String Key, Object data);
}
