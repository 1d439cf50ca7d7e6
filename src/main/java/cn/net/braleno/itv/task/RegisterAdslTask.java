/*
 * Sends the binding form (mobile, account, hashed password and SMS code) as a UTF-8 POST on the
 * caller's client and hands the parsed Subject to a ResultErrorCallback. The request goes through
 * RequestCodeTask.send, so replies and failures are read the same way as for the code request.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.ResultErrorCallback;
import cn.net.braleno.itv.domain.Subject;
import cn.net.braleno.itv.utils.PasswordEncoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用短信验证码把iTV账号绑定到手机号。使用请求验证码时的同一个HttpClient。
 * 结果的position：200绑定成功，220该手机已绑定此账号（验证通过），其他为服务器的提示（title）；出错时为-1
 */
public final class RegisterAdslTask extends AsyncTask
{
    private ResultErrorCallback callback;
    private String mobile;
    private String account;
    private String password;
    private String code;
    private HttpClient httpClient;

    public RegisterAdslTask(ResultErrorCallback callback, String mobile, String account, String password, String code, HttpClient httpClient) {
        this.callback = callback;
        this.mobile = mobile;
        this.account = account;
        this.password = password;
        this.code = code;
        this.httpClient = httpClient;
    }

    private Subject register() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("adslUser", account));
        // The password is hashed with the same PasswordEncoder.md5 as the login form.
        params.add(new BasicNameValuePair("validateCode", PasswordEncoder.md5(password)));
        params.add(new BasicNameValuePair("code", code));
        HttpPost request = new HttpPost("http://adsl.example/adslcontroller/register.htm");
        try {
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure returns the same default Subject that send returns on error.
            return new Subject();
        }
        // send runs the request synchronously on this background thread.
        return RequestCodeTask.send(httpClient, request);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return register();
    }

    @Override
    protected final void onPostExecute(Object data) {
        if (!isCancelled()) {
            // Every result of a task that was not cancelled goes to onError, success included; the
            // receiver tells outcomes apart by position.
            callback.onError((Subject) data);
        }
    }
}
