/*
 * A field-less marker type whose class alone identifies the event.
 */
package com.example.caishui.main.message.event;

public class ReadAllMessageEvent { //事件：查看所有消息
    public ReadAllMessageEvent() {
        super();
    }
}
