/*
 * Runs one GET per task in the background and leaves subclasses three hooks: url() for the
 * address, parse for the body and deliver for the UI-thread callback. Subclasses set and read the
 * shared status field, which stays 0 unless parse or the error path changes it.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 向门户服务器发GET请求的任务的共同部分（与NewsTask的流程相同）：服务器返回"0"表示没有数据，
 * 此时交给parse的json为null；响应不是200或出错时status为99，结果为null。取消的任务不回调。
 */
abstract class PortalTask extends AsyncTask
{
    int status;
    private HttpClient client;

    PortalTask()
    {
        super();
        this.status = 0;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    abstract String url() throws Exception;

    abstract Object parse(String json) throws Exception;

    abstract void deliver(Object result);

    @Override
    protected Object doInBackground(Object... params)
    {
        if (isCancelled())
            return null;

        try
        {
            HttpResponse response = client.execute(new HttpGet(url()));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                // An exception thrown by url(), by the request or by parse lands in the catch
                // below.
                return parse("0".equals(json) ? null : json);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // This also overwrites any status that parse set before it threw.
        status = 99;// 服务器响应错误算网络问题
        return null;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        if (isCancelled())
            return;
        deliver(obj);
    }
}
