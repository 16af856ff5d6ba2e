// Stands in for cn.addapp.pickers (a modified fork, not served): called when the picker's choice is confirmed.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
