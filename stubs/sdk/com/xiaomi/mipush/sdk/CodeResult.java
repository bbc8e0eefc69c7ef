// Stand-in for MiPush's CodeResult (com.xiaomi.mipush.sdk, Xiaomi push SDK, which no registry serves): a result code (0 = success).
package com.xiaomi.mipush.sdk;

public class CodeResult {
    private final long resultCode;

    public CodeResult(long resultCode) {
        this.resultCode = resultCode;
    }

    public long getResultCode() {
        return resultCode;
    }
}
