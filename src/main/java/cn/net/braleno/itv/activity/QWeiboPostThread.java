/*
 * Posts a weibo on a worker thread and turns the server's reply into one message for the
 * activity's handler. The text, the token pair and the activity's imagePath go to
 * QWeiboRequester.publishWeibo, which is asked for a JSON result. The "msg" and "errcode" fields
 * of that reply choose the message code, and exactly one message is sent back whatever happens.
 */
package cn.net.braleno.itv.activity;

import android.os.Message;
import android.util.Log;

import cn.net.braleno.itv.weibo.QWeiboRequester;
import cn.net.braleno.itv.weibo.QWeiboType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送微博线程
 */
final class QWeiboPostThread extends Thread {

    final QWeibo4PostActivity activity;

    /**
     * The token pair is handed unchanged to publishWeibo together with the content.
     */
    private String accessToken;

    private String accessTokenSecret;

    private String content;

    public QWeiboPostThread(QWeibo4PostActivity activity, String content, String accessToken,
            String accessTokenSecret) {
        super();
        this.activity = activity;
        this.content = content;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
    }

    @Override
    public final void run() {
        // 该应该消息标志，用作和Handler进行交互
        Message msg = activity.handler.obtainMessage(1);
        QWeiboRequester requester = new QWeiboRequester();
        // imagePath is read from the activity when the thread runs, not when the thread is built.
        String result =
            requester.publishWeibo("YOUR_APP_KEY", "YOUR_APP_SECRET", accessToken,
                    accessTokenSecret, content, activity.imagePath, QWeiboType.ResultType.ResultType_Json);
        // A null reply is logged as an empty string.
        Log.i("response", (result == null) ? "" : result);
        // 微博发送消息
        if (result == null) {
            // 返回为空，失败
            msg.what = 2;
        } else {
            // If "msg" or "errcode" is missing, getString throws JSONException, which ends in code
            // 2.
            try {
                // 解析服务器端返回JSON串
                JSONObject jsonObject = new JSONObject(result);
                // A signature error (the token no longer works) gives 5. Otherwise errcode gives
                // the handler code: "9" gives 3, "13" gives 4, "0" gives 1 (success), anything
                // else gives 2 (failure).
                if ("check sign error".equals(jsonObject.getString("msg"))) {
                    msg.what = 5;
                } else if ("9".equals(jsonObject.getString("errcode"))) {
                    msg.what = 3;
                } else if ("13".equals(jsonObject.getString("errcode"))) {
                    msg.what = 4;
                } else if ("0".equals(jsonObject.getString("errcode"))) {
                    msg.what = 1;
                } else {
                    msg.what = 2;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 2;
            }
        }
        // 往UI线程的Handler发送消息
        activity.handler.sendMessage(msg);
    }

}
