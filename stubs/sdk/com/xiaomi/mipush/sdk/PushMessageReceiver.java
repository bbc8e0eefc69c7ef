// Stand-in for MiPush's PushMessageReceiver (com.xiaomi.mipush.sdk, Xiaomi push SDK, which no registry serves): hands the SDK's broadcast to the app's callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app extends it and declares it in the manifest with the action "com.xiaomi.mipush.RECEIVE_MESSAGE". The SDK's
 * broadcast carries the kind of event under {@link #KEY_MESSAGE_TYPE} and a MiPushMessage under {@link #KEY_MESSAGE}
 * or a MiPushCommandMessage under {@link #KEY_COMMAND}. The callbacks' defaults do nothing.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String KEY_MESSAGE_TYPE = "message_type";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";

    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_NOTIFICATION_CLICKED = 2;
    public static final int TYPE_NOTIFICATION_ARRIVED = 3;
    public static final int TYPE_COMMAND_RESULT = 4;
    public static final int TYPE_REGISTER_RESULT = 5;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra(KEY_MESSAGE_TYPE, 0);
        Object message = intent.getSerializableExtra(KEY_MESSAGE);
        Object command = intent.getSerializableExtra(KEY_COMMAND);
        switch (type) {
            case TYPE_PASS_THROUGH:
                if (message instanceof MiPushMessage) {
                    onReceivePassThroughMessage(context, (MiPushMessage) message);
                }
                break;
            case TYPE_NOTIFICATION_CLICKED:
                if (message instanceof MiPushMessage) {
                    onNotificationMessageClicked(context, (MiPushMessage) message);
                }
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                if (message instanceof MiPushMessage) {
                    onNotificationMessageArrived(context, (MiPushMessage) message);
                }
                break;
            case TYPE_COMMAND_RESULT:
                if (command instanceof MiPushCommandMessage) {
                    onCommandResult(context, (MiPushCommandMessage) command);
                }
                break;
            case TYPE_REGISTER_RESULT:
                if (command instanceof MiPushCommandMessage) {
                    onReceiveRegisterResult(context, (MiPushCommandMessage) command);
                }
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
