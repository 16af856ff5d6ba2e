/*
 * View holder that IndexFragment creates for home row 3; it wraps the view and binds no data.
 */
package com.example.caishui.main.index.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class jZfwRecyclerAdapter extends RecyclerView.ViewHolder {
    private Context context;

    jZfwRecyclerAdapter(Context context, View view) {
        super(view);
    }
}
