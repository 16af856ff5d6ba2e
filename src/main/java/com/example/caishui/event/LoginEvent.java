/*
 * Immutable carrier for an authorization result: a type string and a code string, both set once in
 * the constructor and read through getters.
 */
package com.example.caishui.event;

/**
 * 微信登录授权结果：type "1" 成功(code 为授权码)，"2" 用户取消，其他 被拒绝
 */
public class LoginEvent {
    private String type;
    private String code;

    public LoginEvent(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }
}
