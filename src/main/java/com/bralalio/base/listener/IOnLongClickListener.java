/*
 * Callback interface receiving the view and position of a pressed item.
 */
package com.bralalio.base.listener;

import android.view.View;

public interface IOnLongClickListener {
    /** 长按 */
    void onItemClick(View view, int position);
}
