/*
 * Pairs an amount, kept as text, with a click flag that callers set through setClick.
 */
package com.example.caishui.main.me.bean;

public class AccountCZbean {

    private String num;
    private boolean click;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
