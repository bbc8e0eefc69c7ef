/*
 * Callback reporting an item view's width, height and adapter position.
 */
package com.dalrevex.gsapp.callBack;

public interface AdapterViewSizeCall {
    void OnItemViewSizeCall(int viewWidth, int viewHeight, int position);
}
