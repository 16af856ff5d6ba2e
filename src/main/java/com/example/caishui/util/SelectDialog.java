/*
 * Shows a list dialog at the bottom of the screen. onCreate fills a ListView from the names.
 * Choosing a row dismisses the dialog and then passes the click to the listener, while the cancel
 * view or a touch outside only dismisses it. The window is placed at the bottom at full width,
 * with height wrapping the content.
 */
package com.example.caishui.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.caishui.R;

import java.util.List;

/**
 * 底部弹出的选择列表（如“拍照”“相册”），下方带“取消”。
 */
public class SelectDialog extends Dialog {
    private final SelectDialogListener mListener;
    private final List<String> mNames;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mListener = listener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_dialog);
        ListView listView = (ListView) findViewById(R.id.lv_select);
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.select_dialog_item, mNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs. The listener is called without
                // a null check, so it must be supplied.
                dismiss();
                mListener.onItemClick(parent, view, position, id);
            }
        });
        findViewById(R.id.tv_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }
}
