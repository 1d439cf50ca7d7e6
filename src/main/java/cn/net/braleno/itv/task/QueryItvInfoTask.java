/*
 * Logs in with an iTV account on a background thread: login posts the account and hashed password
 * as a UTF-8 form and maps resultCode to a ProgramInfo or a status, and onPostExecute hands both
 * to an AccountCallback unless the task was cancelled. The itvinfo JSON is written to the
 * ItvInfoStore only on success, so a failed login does not write the store.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.AccountCallback;
import cn.net.braleno.itv.domain.ProgramInfo;
import cn.net.braleno.itv.json.AccountParser;
import cn.net.braleno.itv.utils.ItvInfoStore;
import cn.net.braleno.itv.utils.NetworkUtils;
import cn.net.braleno.itv.utils.PasswordEncoder;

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
import org.json.JSONObject;

/**
 * iTV业务账号登录：提交账号和密码的MD5，服务器返回{"resultCode":int,"itvinfo":{账号信息}}。
 * 成功时把itvinfo对象保存到ItvInfoStore（getItvInfo读回）。状态0成功，-10账号或密码错误
 * （resultCode为10或-1），-20系统错误（其他resultCode），99网络错误
 */
public final class QueryItvInfoTask extends AsyncTask
{
    private AccountCallback listener;
    private ItvInfoStore store;
    private String account;
    private String password;
    private int status;
    private HttpClient client;

    public QueryItvInfoTask(AccountCallback listener, ItvInfoStore store, String account, String password)
    {
        super();
        this.listener = listener;
        this.store = store;
        this.account = account;
        this.password = password;
        this.status = 0;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    private ProgramInfo login()
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("acc_nbr", account));
        params.add(new BasicNameValuePair("validateCode", PasswordEncoder.md5(password)));

        // The form is built before this check, so a cancelled task still hashes the password but
        // sends nothing.
        if (isCancelled())
            return null;
        try
        {
            HttpPost httpPost = new HttpPost("http://adsl.example/adslcontroller/itvinfo.htm");
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                // A body that is not a JSON object, or one that lacks resultCode, throws and ends
                // as status 99.
                JSONObject jo = new JSONObject(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
                switch (jo.getInt("resultCode"))
                {
                    case 0:
                        JSONObject info = jo.getJSONObject("itvinfo");
                        // parseAccount runs before saveItvInfo, so if it throws nothing is stored
                        // and the catch sets 99; the stored string is the itvinfo object
                        // serialised again, not the whole reply.
                        ProgramInfo result = AccountParser.parseAccount(info);
                        store.saveItvInfo(info.toString());
                        return result;
                    // Codes 10 and -1 share the -10 status, so the callback cannot tell them
                    // apart.
                    case 10:
                    case -1:
                        status = -10;
                        return null;
                    default:
                        status = -20;
                        return null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only on a non-200 reply or an exception, since every resultCode branch returns
        // earlier.
        status = 99;
        return null;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return login();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        if (isCancelled())
            return;
        listener.onResult((ProgramInfo) obj, status);
    }
}
