package com.prirara.voice.box.voice;

/**
 * Class: 键盘高度观察者
 */
public interface KeyboardHeightObserver {
    /**
     * 键盘高度变化回调
     */
    void onKeyboardHeightChanged(int height, int keyboardHeight, int last);
}
