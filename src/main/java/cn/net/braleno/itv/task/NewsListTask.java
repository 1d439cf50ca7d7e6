/*
 * Fetches one page of three news items for a given create time with img=1, replaces the news
 * stored in ItvDynamicDao with them, and hands the list to a ProgramListCallback. A body of "0"
 * returns null with status 0 and leaves the store untouched. A non-200 response or any exception
 * returns status 99.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.ProgramListCallback;
import cn.net.braleno.itv.db.appointment.ItvDynamicDao;
import cn.net.braleno.itv.json.DynamicParser;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class NewsListTask extends AsyncTask
{
    private ProgramListCallback listener;
    private int status;
    /**
     * The "0" default is always overwritten by the constructor argument.
     */
    private String createTime = "0";
    private int count;
    private int page;
    private HttpClient client;
    private ItvDynamicDao callback;

    public NewsListTask(ProgramListCallback listener, ItvDynamicDao callback, String createTime)
    {
        super();
        this.listener = listener;
        this.createTime = createTime;
        this.status = 0;
        // count and page are fixed here, so every instance requests the same page size and
        // position.
        this.count = 3;
        this.page = 1;
        this.callback = callback;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    private List loadNews()
    {
        if (isCancelled())
            return null;

        ArrayList result = null;
        try
        {
            // With page 1 and count 3, this sends num=3&offset=0&img=1; createTime is inserted as
            // given, without URL encoding.
            HttpGet httpGet = new HttpGet(MessageFormat.format("http://portal.example/api/news_get?createtime={0}&num={1}&offset={2}&img={3}", createTime, String.valueOf(count), String.valueOf(page - 1), "1"));
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                if ("0".equals(json))
                    return result;
                result = DynamicParser.parseDynamics(json);
                // The store is replaced only after a successful parse; a parse exception skips it,
                // leaves result null and ends with status 99.
                callback.replaceAll(result);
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
