/*
 * Acts as a relay screen opened when a push notification is tapped. It reads title, type and url
 * from its launch intent. If a Xiaomi message is carried under key_message, its values can replace
 * those three. It opens an in-app web page when type is "1", then closes itself. A first launch
 * (initBundleData) and a relaunch into the existing instance (onNewIntent) both go through
 * getIntentData, so the same routing runs each time.
 */
package com.dalrevex.push;

import android.content.Intent;
import android.os.Bundle;

import com.dalrevex.gsapp.base.AppBaseActivity;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * 所有应用推送点击后打开的中转页面
 */
public class AppPushClickActivity extends AppBaseActivity {


    @Override
    public int getLayoutRes() {
        return super.getLayoutRes();
    }

    @Override
    public void initBundleData() {
        isNeedInitView = true;
        getIntentData(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that first created the activity.
        setIntent(intent);
        getIntentData(intent);
    }

    /**
     * 获取启动数据
     */
    private void getIntentData(Intent intent) {

        if (intent != null) {
            String title = intent.getStringExtra("title");
            String type = intent.getStringExtra("type");
            String url = intent.getStringExtra("url");

            Bundle intentBundle = intent.getExtras();
            if (intentBundle != null) {
                // 获取所有参数信息
                for (String key : intentBundle.keySet()) {
                    Object val = intentBundle.get(key);
                    LogUtil.showLog("getIntentData",
                            "receive data from push, key = " + key + ", content = " + val);
                }

                // The Xiaomi message's extra map holds a JSON string under content. For example,
                // {"title":"A","type":"1","url":"u"} replaces all three launch values. A parse
                // failure keeps the launch values and only logs.
                if (intentBundle.get("key_message") != null) {
                    MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
                    if (message != null) {
                        Map<String, String> extra = message.getExtra();
                        String content = extra.get("content");
                        try {
                            // 三项都取到后才替换，不混用推送和启动参数
                            JSONObject object = new JSONObject(content);
                            String pushTitle = object.getString("title");
                            String pushType = object.getString("type");
                            url = object.getString("url");
                            title = pushTitle;
                            type = pushType;
                        } catch (Exception e) {
                            LogUtil.showLog("getIntentData", "推送内容无法解析: " + e.getMessage());
                        }
                    }
                }
            }

            // Only type "1" opens a page, using whichever title and url survived the override
            // step.
            if ("1".equals(type)) {
                jumpAppH5Url(title, url);
            }

            // finish() runs whatever the type, so the screen never stays open; any type other than
            // "1" just closes it.
            finish();

        }
    }
}
