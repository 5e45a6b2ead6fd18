package com.prirara.voice.box.privacy;

/**
 * @Description 隐私弹框按钮点击的回调
 */
public interface IPrivacyCallback {

    /** 点击同意按钮回调 */
    void onAgree();

    /** 点击拒绝按钮回调 */
    void onRefuse();
}
