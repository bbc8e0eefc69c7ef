// Stand-in for MiPush's UPSTurnCallBack (com.xiaomi.mipush.sdk, Xiaomi push SDK, which no registry serves): the result of turnOnPush/turnOffPush.
package com.xiaomi.mipush.sdk;

public interface UPSTurnCallBack {

    void onResult(CodeResult result);
}
