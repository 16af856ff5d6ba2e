// Stands in for cn.addapp.pickers (a modified fork, not served): SinglePicker, shown here as a bottom dialog
// listing the items; a tap moves the selection, 确定 picks it, 取消 closes.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;

public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private int textSize = 16;
    private int selectedTextColor = 0xFF0288CE;
    private int unSelectedTextColor = 0xFF999999;
    private boolean lineVisible = true;
    private OnSingleWheelListener onSingleWheelListener;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
    }

    /** Dividers between the rows. */
    public void setLineVisible(boolean visible) {
        lineVisible = visible;
    }

    // Wheel layout options of the original; a plain list here has none of them.
    public void setCanLoop(boolean canLoop) {
    }

    public void setWheelModeEnable(boolean enable) {
    }

    public void setWeightEnable(boolean enable) {
    }

    public void setWeightWidth(float weight) {
    }

    public void setOnSingleWheelListener(OnSingleWheelListener listener) {
        onSingleWheelListener = listener;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    public void show() {
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button("取消", 0xFF666666, (int) (16 * dp));
        TextView ok = button("确定", 0xFF0288CE, (int) (16 * dp));
        bar.addView(cancel, new LinearLayout.LayoutParams(-2, (int) (48 * dp)));
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(-2, (int) (48 * dp)));
        root.addView(bar);

        final ListView list = new ListView(activity);
        if (!lineVisible) list.setDivider(null);
        final ArrayAdapter<T> adapter = new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(textSize);
                view.setTextColor(position == selectedIndex ? selectedTextColor : unSelectedTextColor);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                if (onSingleWheelListener != null) {
                    // The library's wheel calls onWheeled as its scroll settles on an item. This
                    // list calls it only on a tap, passing String.valueOf of the item, so the text
                    // it gets is the item's toString.
                    onSingleWheelListener.onWheeled(position, String.valueOf(items.get(position)));
                }
            }
        });
        list.setSelection(selectedIndex);
        root.addView(list, new LinearLayout.LayoutParams(-1, (int) (240 * dp)));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onItemPickListener != null && !items.isEmpty()) {
                    onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(String text, int color, int padding) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }
}
