/*
 * Parses a push reply the same way PushMessageHandler does. The JSONP wrapper is removed and each
 * "pushmsg" entry's content is shown through PushService.showNotification. Its "bcontent" is split
 * at the first "=" into a key and value stored through the service's editor. Any parse error is
 * logged and stops the remaining entries.
 */
package com.dalretra.mdm.service;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalretra.mdm.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class PushSyncHandler extends AsyncHttpResponseHandler {
    final PushService service;

    PushSyncHandler(PushService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String content) {
        LogUtil.d("PushService", "消息推送服务端返回内容：" + content);
        if (!TextUtils.isEmpty(content)) {
            try {
                // A body such as jsonp({"pushmsg":[...]}) loses its first six characters and its
                // last one, leaving the bare object. A body shorter than that makes substring
                // throw into the catch.
                JSONObject resultObj = new JSONObject(content.substring("jsonp".length() + 1, content.length() - 1));
                JSONArray pushmsgArray = resultObj.getJSONArray("pushmsg");
                for (int i = 0; i < pushmsgArray.length(); i++) {
                    JSONObject msgObj = pushmsgArray.getJSONObject(i);
                    String msgContent = msgObj.getString("content");
                    // 显示消息通知
                    PushService.showNotification(service, msgContent);

                    // 将返回的msg-id 和app交互的bcontent的json 数据存储到SharedPreferences
                    String bContent = msgObj.getString("bcontent");
                    // For example, bcontent "id=42" stores "42" under key "id". A repeated key
                    // overwrites the value stored before.
                    int index = bContent.indexOf("=");
                    String key = bContent.substring(0, index);
                    String val = bContent.substring(index + 1);

                    service.editor.putString(key, val);
                    // Committing per entry keeps earlier entries stored even if a later one fails
                    // to parse.
                    service.editor.commit();
                }
            } catch (Exception e) {
                LogUtil.e("PushService", "Parse JSON occurs erros :" + e);
            }
        }

    }

    @Override
    public void onFailure(Throwable t, String c) {
        // Failures are logged only.
        LogUtil.e("PushService", "Push Service occurs errors:" + t);
    }
}
