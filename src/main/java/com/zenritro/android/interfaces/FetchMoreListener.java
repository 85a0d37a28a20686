/*
 * Callback to load more items, given the first visible position and the total count.
 */
package com.zenritro.android.interfaces;

public interface FetchMoreListener {
    public void fetch(int firstVisibleItem, int totalItemCount);
}
