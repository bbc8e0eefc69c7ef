/*
 * Receives Xiaomi push callbacks. Most of them only log. A tapped notification becomes a launch of
 * AppPushClickActivity with its JSON content copied into string extras. A registration result
 * reports its first argument to PushConfig as the Xiaomi token. The receiver keeps no state of its
 * own; everything persistent goes through PushConfig.updatePushInfo.
 */
package com.dalrevex.push;

import android.content.Context;
import android.content.Intent;

import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AppXiaoMiPushService extends PushMessageReceiver {

    private String TAG = PushConfig.TAG + " AppXiaoMiPushService";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        LogUtil.showLog(TAG + " : onReceivePassThroughMessage", miPushMessage.toString());
    }

    /**
     * 点击消息
     * @param context
     * @param miPushMessage
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogUtil.showLog(TAG + " : onNotificationMessageClicked", miPushMessage.toString());
        if (miPushMessage != null) {
            String content = miPushMessage.getContent();
            // The content must be a flat JSON object, and each key becomes a string extra of the
            // same name. For example, {"type":"1","url":"u"} arrives as extras type and url, which
            // AppPushClickActivity reads.
            try {
                // Content that is missing or not JSON falls into the empty catch, so the tap opens
                // nothing and writes no log.
                JSONObject jsonObject = new JSONObject(content);
                Intent intent = new Intent(context, AppPushClickActivity.class);
                Iterator iterator = jsonObject.keys();
                String keyName;
                while (iterator.hasNext()) {
                    keyName = "" + iterator.next();
                    intent.putExtra(keyName, jsonObject.getString(keyName));
                }
                // Android requires NEW_TASK when an activity is started from a non-Activity
                // context such as this receiver's.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }

        }
    }

    /**
     * 获取到消息
     * @param context
     * @param miPushMessage
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        LogUtil.showLog(TAG + " : onNotificationMessageArrived", miPushMessage.toString());
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogUtil.showLog(TAG + " : onCommandResult", miPushCommandMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        LogUtil.showLog(TAG + " : onReceiveRegisterResult", miPushCommandMessage.toString());
        if (miPushCommandMessage != null) {
            List<String> list = miPushCommandMessage.getCommandArguments();
            if (ListUtils.listIsHasData(list)) {
                // Only the first command argument is used, taken as the Xiaomi registration token.
                // An argument list without data skips the update.
                PushConfig.updatePushInfo("xiaomi", list.get(0));
            }
        }
    }
}
