/*
 * Receives JPush broadcasts and branches on the intent action. Registration and connection events
 * save the push registration ID under Constants.JPUSH_REGISTERID, a tapped notification becomes an
 * activity launch, and the other events are only logged. For a tap, onReceive takes the
 * notification's extra JSON and posts it to the handler with a 100 ms delay. The handler reads the
 * JSON's action field and starts an activity whose data URI depends on that value.
 */
package com.telnetor.photographer.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.telnetor.common.util.MyLog;
import com.telnetor.photographer.CBKApplication;
import com.telnetor.photographer.Global.Constants;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.util.SharePreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class JpushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    /**
     * Treats each message's obj as the extra JSON of a tapped notification and does not check
     * msg.what.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String extraJson = (String) msg.obj;
            // The value stays empty when the extra is null or empty, when the JSON is malformed,
            // when the root is not an object or when the action field is missing; parse, cast and
            // null errors are all swallowed.
            String action = "";
            if (!TextUtils.isEmpty(extraJson)) {
                JsonParser jParser = new JsonParser();
                try {
                    JsonObject data = (JsonObject) jParser.parse(extraJson);
                    action = data.getAsJsonPrimitive("action").getAsString();
                } catch (JsonSyntaxException e) {
                } catch (Exception e) {
                }
            }

            // An action starting with http (https included) becomes the WEBPAGE scheme URI, and
            // the link itself goes in the url extra. Any other action, including an empty one, is
            // parsed and used as the data URI directly.
            Intent i = new Intent();
            Uri uri = null;
            // http:链接
            if (!TextUtils.isEmpty(action) && action.startsWith("http")) {
                // http请求
               uri = Uri.parse(SchemeUtils.WEBPAGE);
               i.putExtra("url", action);
            } else {
                // 其他
                uri = Uri.parse(action);
            }
            MyLog.i("=====uri====" + uri);
            i.setData(uri);
            // NEW_TASK is required because the launch comes from the application context rather
            // than an activity. CLEAR_TOP closes any activities above an existing instance of the
            // target.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // startActivity throws when no activity handles the URI; the exception is caught and
            // printed instead of being passed on.
            try {
                CBKApplication.instance().startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast's extras are logged before the dispatch below.
        Bundle bundle = intent.getExtras();
        printBundle(bundle);
        MyLog.e("===intent.getAction()=" + intent.getAction());
        // The branches are tested in order and only the first match runs; this one stores the ID
        // taken straight from the broadcast's extras.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            MyLog.e("==regId==" + regId);
            // 保存推送ID
            SharePreferenceUtil.getInstance(context).setString(Constants.JPUSH_REGISTERID, regId);
        } else if (TextUtils.equals(JPushInterface.ACTION_REGISTRATION_ID, intent.getAction())) {
            String regId = JPushInterface.getRegistrationID(context);
            MyLog.e("====regId====" + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            MyLog.i("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            String regId = JPushInterface.getRegistrationID(context);
            MyLog.e("====regId====" + regId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            MyLog.i("[MyReceiver] 用户点击打开了通知");
            /**
             * { "action":"app://aaa?sdfasdf=123123", "desc":"" }
             */
            // 取得extra绑定的JSON
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            MyLog.i("======extra===" + extra);
            // The 100 ms delay and the hand-off to the handler make the launch run as a separate
            // message after onReceive returns.
            Message message = new Message();
            message.what = 0;
            message.obj = extra;
            handler.sendMessageDelayed(message, 100);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            MyLog.i("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The flag defaults to false when the extra is absent, in which case the ID is logged
            // but not stored.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            MyLog.e("MyReceiver" + intent.getAction() + " connected state change to " + connected);
            String regId = JPushInterface.getRegistrationID(context);
            MyLog.i("========regId====" + regId);
            // The ID is saved only when the connection comes up, and it overwrites any earlier
            // value under the same key.
            if (connected) {
                // 保存推送ID
                SharePreferenceUtil.getInstance(context).setString(Constants.JPUSH_REGISTERID, regId);
            }
        } else {
            MyLog.i("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static void printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the getter for its known type: the notification ID as an int, the
        // connection flag as a boolean and every other key as a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        MyLog.e("=====push===" + sb.toString());
    }
}
