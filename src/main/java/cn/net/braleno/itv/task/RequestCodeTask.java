/*
 * Asks the server to text a verification code to a mobile number and passes the parsed Subject to
 * a ResultCallback. The static send runs any request on a given client and parses a 200 body with
 * ResultParser. doInBackground uses it with a GET, and RegisterAdslTask reuses it with its POST.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.ResultCallback;
import cn.net.braleno.itv.domain.Subject;
import cn.net.braleno.itv.json.ResultParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * 请求给手机发送绑定iTV账号用的短信验证码。使用调用方的HttpClient，使会话与随后的RegisterAdslTask相同。
 * 结果的position：200已发送，301发送失败，其他为服务器的提示（title）；出错时为-1
 */
public final class RequestCodeTask extends AsyncTask
{
    private ResultCallback callback;
    private String mobile;
    private HttpClient httpClient;

    public RequestCodeTask(ResultCallback callback, String mobile, HttpClient httpClient) {
        this.callback = callback;
        this.mobile = mobile;
        this.httpClient = httpClient;
    }

    /**
     * 执行请求并用ResultParser解析结果；响应不是200或出错时返回position为-1的Subject
     */
    static Subject send(HttpClient httpClient, HttpUriRequest request) {
        try {
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // An exception from ResultParser is caught like a network error and also yields
                // the default Subject.
                return ResultParser.parseResult(EntityUtils.toString(response.getEntity(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Subject();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        try {
            // The number is URL-encoded so characters such as '+' survive in the query.
            return send(httpClient, new HttpGet("http://adsl.example/adslcontroller/sendcode.htm?mobile=" + URLEncoder.encode(mobile, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            return new Subject();
        }
    }

    @Override
    protected final void onPostExecute(Object data) {
        if (!isCancelled()) {
            callback.onResult((Subject) data);
        }
    }
}
