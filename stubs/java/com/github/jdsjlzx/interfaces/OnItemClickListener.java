// Stands in for com.github.jdsjlzx:LRecyclerView (not served): the item click callback.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
