package com.umeng.message;

/**
 * Stands in for Umeng push's registration callback (com.umeng.umsdk:push), which is not served
 * here. PushAgent.register answers through it.
 */
public interface IUmengRegisterCallback {

    /** 注册成功，返回device token */
    void onSuccess(String deviceToken);

    /** 注册失败，s 为错误码，s1 为错误信息 */
    void onFailure(String s, String s1);
}
