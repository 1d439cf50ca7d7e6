/*
 * Fetches one page of news for a create time and a 1-based offset, requesting ten items with img=0
 * and storing nothing, then hands the list and status to a ProgramListCallback. A body of "0"
 * gives null with status 98. A non-200 response or any exception gives null with status 99.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.ProgramListCallback;
import cn.net.braleno.itv.json.DynamicParser;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.text.MessageFormat;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class NewsTask extends AsyncTask
{
    private ProgramListCallback listener;
    private int status;
    private String createTime;
    private int count;
    /**
     * Treated as 1-based, because the query sends offset - 1: an offset of 1 requests 0 and an
     * offset of 3 requests 2.
     */
    private int offset;
    private HttpClient client;

    public NewsTask(ProgramListCallback listener, String createTime, int offset)
    {
        super();
        this.listener = listener;
        this.createTime = createTime;
        this.status = 0;
        this.count = 10;
        this.offset = offset;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    private List loadNews()
    {
        if (isCancelled())
            return null;

        List result = null;
        try
        {
            // String.valueOf keeps MessageFormat from grouping digits, so an offset of 1001 is
            // sent as "1000", not "1,000".
            HttpGet httpGet = new HttpGet(MessageFormat.format("http://portal.example/api/news_get?createtime={0}&num={1}&offset={2}&img={3}", createTime, String.valueOf(count), String.valueOf(offset - 1), "0"));
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                if ("0".equals(json))
                {
                    status = 98;
                    return result;
                }
                result = DynamicParser.parseDynamics(json);
                return result;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        status = 99;
        return result;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return loadNews();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        List result = (List) obj;
        if (isCancelled())
            return;
        listener.onResult(result, status);
    }

}
