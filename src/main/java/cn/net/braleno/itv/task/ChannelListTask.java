/*
 * Fetches the channel list for one day value on a background thread and passes the parsed map, the
 * status and that same day to a MapCallback. A body of "0" gives a null map with status 98. A
 * non-200 response or any exception gives null with status 99, and nothing is written to a local
 * store.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.MapCallback;
import cn.net.braleno.itv.json.ChannelParser;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.text.MessageFormat;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class ChannelListTask extends AsyncTask
{
    private MapCallback listener;
    private int status;
    private HttpClient client;
    private int day = 0;// 请求频道信息的日期参数

    public ChannelListTask(MapCallback listener, int day)
    {
        super();
        this.listener = listener;
        this.day = day;
        this.status = 0;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    private HashMap loadChannels()
    {
        if (isCancelled())
            return null;

        HashMap result = null;
        try
        {
            // day goes through String.valueOf so MessageFormat does not group its digits; for
            // example 1000 is sent as "1000", not "1,000".
            HttpGet httpGet = new HttpGet(MessageFormat.format("http://portal.example/index.php/api/channel_list?day={0}", String.valueOf(day)));
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                if ("0".equals(json))
                {
                    status = 98;
                    return result;
                }
                result = ChannelParser.parseChannels(json);
                return result;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        status = 99;// 服务器响应错误算网络问题
        return result;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return loadChannels();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        HashMap result = (HashMap) obj;
        if (isCancelled())
            return;
        // Returning day lets the caller match each result to its request when tasks for several
        // days run at once.
        listener.onResult(result, status, day);
    }

}
