/*
 * Callback receiving the clicked item's view and its position in the list.
 */
package com.bralalio.base.listener;

import android.view.View;

/**
 * 列表点击监听
 */
public interface IOnRcvItemClickListener {
    void onItemClick(View view, int position);
}
