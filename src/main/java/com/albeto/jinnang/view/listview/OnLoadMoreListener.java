/*
 * Callback for a list that fetches more items on demand and reports whether any remain.
 */
package com.albeto.jinnang.view.listview;

public interface OnLoadMoreListener {
    void onLoadMore();

    boolean hasMore();
}
