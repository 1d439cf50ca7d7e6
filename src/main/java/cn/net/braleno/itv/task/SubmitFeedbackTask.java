/*
 * Posts a feedback message with optional mobile and email as a UTF-8 form on a background thread
 * and reports a single status to an IntCallback. submit returns 0 or 99 directly, doInBackground
 * boxes it for AsyncTask, and onPostExecute unboxes it unless the task was cancelled.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.IntCallback;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 提交建议反馈（内容、手机号、邮箱，后两项可为空）。服务器保存后返回"1"；
 * 状态0提交成功，99失败
 */
public final class SubmitFeedbackTask extends AsyncTask
{
    private IntCallback listener;
    private String content;
    private String mobile;
    private String email;
    private HttpClient client;

    public SubmitFeedbackTask(IntCallback listener, String content, String mobile, String email)
    {
        super();
        this.listener = listener;
        this.content = content;
        this.mobile = mobile;
        this.email = email;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    private int submit()
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("mobile", mobile));
        // All three fields are always added, even when mobile or email is empty.
        params.add(new BasicNameValuePair("email", email));
        try
        {
            HttpPost httpPost = new HttpPost("http://portal.example/api/feedback_add");
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(httpPost);
            // Success needs both a 200 status and a body exactly equal to "1"; a body such as
            // "1\n" or "ok" counts as failure.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    && "1".equals(EntityUtils.toString(response.getEntity(), HTTP.UTF_8)))
                return 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any other status, any other body or any thrown exception falls through to 99.
        return 99;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // The int is boxed because AsyncTask carries Object results.
        return Integer.valueOf(submit());
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        if (isCancelled())
            return;
        listener.onResult(((Integer) obj).intValue());
    }
}
