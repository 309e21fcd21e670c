package com.valnonor.sdk.domain;

/**
 * 离开注册页, 回到登录页
 */
public interface LoginInface {
    void jump();
}
