/*
 * Hands a payment result back to the launching activity and finishes without showing a screen.
 * onCreate reads the tn and mode extras and finishes with RESULT_OK and a result extra of success,
 * or with RESULT_CANCELED when there is no intent or the call throws. A result for request code
 * 10001 is passed on the same way, with its pay_result extra copied into result.
 */
package com.obvirio.pay.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UnionPayActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递的参数
        Intent intent = getIntent();
        if (intent != null) {
            String tn = intent.getStringExtra("tn");
            String mode = intent.getStringExtra("mode");
            
            // 模拟调用银联支付流程
            try {
                simulatePay(tn, mode);
            } catch (Exception e) {
                Log.e("UnionPayActivity", "调用银联支付异常", e);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", "failed: " + e.getMessage());
                // The failure result carries the exception message after a failed: prefix.
                setResult(Activity.RESULT_CANCELED, resultIntent);
                finish();
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 模拟银联支付流程，直接返回支付成功。
     */
    public final void simulatePay(String tn, String mode) {
        // 模拟支付成功
        Log.d("UnionPayActivity", "模拟调用银联支付: TN=" + tn + ", MODE=" + mode);
        Intent intent = new Intent();
        intent.putExtra("result", "success");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // 将返回的 pay_result 转换为 result 回传
        if (requestCode == 10001) {
            // Defaults to failed when the returned intent or its pay_result extra is null. This
            // path reports RESULT_OK in every case, so the caller must read the result string to
            // learn the outcome.
            String resultStr = "failed";
            if (result != null) {
                String extra = result.getStringExtra("pay_result");
                if (extra != null) {
                    resultStr = extra;
                }
            }
            
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", resultStr);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
