// Stands in for cn.addapp.pickers (a modified fork, not served): called when the picker's selection moves.
package cn.addapp.pickers.listeners;

public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
