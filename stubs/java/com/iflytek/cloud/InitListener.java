// Stand-in for the iFlytek MSC SDK's init callback: told the engine's start-up result (0 = ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
