/*
 * Handles JPush service callbacks. It stores the JPush registration id on the application. It
 * turns a vendor-token command result into a vendor name and token for PushConfig.updatePushInfo.
 * It routes an opened notification to AppPushClickActivity, passing its nested payload as string
 * extras. The arrival, custom-message and connection callbacks only log. Each override calls super
 * first, so JPush's own handling runs before this code.
 */
package com.dalrevex.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class MyPushPushMessageService extends JPushMessageService {

    private String TAG = PushConfig.TAG + " MyPushPushMessageService";

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        // The JPush registration id goes onto the UnionApplication singleton, stored apart from
        // the vendor token that updatePushInfo records as the manufacturer id.
        UnionApplication.getInstance().setRegisterId(registrationId);
        LogUtil.showLog(TAG + " : onRegister", registrationId);
    }

    /**
     * 获取推送客户端手机厂商
     *
     * @param context
     * @param cmdMessage
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        LogUtil.showLog(TAG + " : onCommandResult", cmdMessage.toString());
        // Only command code 10000 is handled, and only when extras are present. Those extras must
        // carry a token string and a platform int.
        if (cmdMessage != null && cmdMessage.cmd == 10000) {
            if (cmdMessage.extra != null) {
                String push_deviceToken = cmdMessage.extra.getString("token");
                int platform = cmdMessage.extra.getInt("platform");
                // Platform codes 1 through 8 map to the names below. Any other code keeps the
                // default "unkown", which is still passed on with the token. For example, platform
                // 2 with token t reports ("HUAWEI", "t").
                String push_deviceName = "unkown";
                switch (platform) {
                    case 1:
                        push_deviceName = "xiaomi";
                        break;
                    case 2:
                        push_deviceName = "HUAWEI";
                        break;
                    case 3:
                        push_deviceName = "MEIZU";
                        break;
                    case 4:
                        push_deviceName = "OPPO";
                        break;
                    case 5:
                        push_deviceName = "VIVO";
                        break;
                    case 6:
                        push_deviceName = "ASUS";
                        break;
                    case 7:
                        push_deviceName = "HONOUR";
                        break;
                    case 8:
                        push_deviceName = "FCM";
                        break;
                }

                PushConfig.updatePushInfo(push_deviceName, push_deviceToken);
            }
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        LogUtil.showLog(TAG + " : onNotifyMessageArrived", message.toString());
    }

    /**
     * 设置点击消息跳转页面
     * @param context
     * @param message
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        LogUtil.showLog(TAG + " : onNotifyMessageOpened", message.toString());
        if (message != null) {
            String extras = message.notificationExtras;
            try {
                // notificationExtras is parsed twice, because the outer object holds under
                // extrasKey a string that is itself JSON. For example,
                // {"extrasKey":"{\"type\":\"1\",\"url\":\"u\"}"} yields an inner object whose keys
                // type and url become intent extras.
                JSONObject jsonObjectOne = new JSONObject(extras);
                String extrasKeyTemp = jsonObjectOne.getString("extrasKey");
                JSONObject jsonObject = new JSONObject(extrasKeyTemp);
                Intent intent = new Intent(context, AppPushClickActivity.class);
                Iterator iterator = jsonObject.keys();
                String keyName;
                while (iterator.hasNext()) {
                    keyName = "" + iterator.next();
                    intent.putExtra(keyName, jsonObject.getString(keyName));
                }
                // NEW_TASK is required because startActivity is called here from a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // A missing extrasKey, or JSON that fails to parse at either level, ends here: the
                // error is logged and no screen is opened.
                LogUtil.showLog(TAG + " : onNotifyMessageOpened 通知数据无法解析", e.getMessage());
            }
        }
    }


    @Override
    public void onMessage(Context context, CustomMessage message) {
        super.onMessage(context, message);
        LogUtil.showLog(TAG + " : onMessage", "" + message.toString());
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        LogUtil.showLog(TAG + " : onConnected", "" + isConnected);
    }
}
