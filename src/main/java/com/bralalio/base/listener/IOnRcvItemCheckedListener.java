/*
 * Callback receiving an item's view and its position when it is checked.
 */
package com.bralalio.base.listener;

import android.view.View;

/**
 * 列表item选中监听器
 */
public interface IOnRcvItemCheckedListener {
    void onItemCheck(View view, int position);
}
