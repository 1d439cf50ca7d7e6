/*
 * Searches Tencent Weibo for a keyword on a background thread and delivers one page of statuses to
 * a DataChangeListener. search signs the request with the user's token pair through
 * QWeiboRequester and turns the JSON reply into a Data. It records any failure in the status
 * field, which onPostExecute passes along with the result.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.DataChangeListener;
import cn.net.braleno.itv.weibo.QWeiboRequester;
import cn.net.braleno.itv.weibo.QWeiboType;

import com.mime.qweibo.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索腾讯微博：关键字的第page页，每页20条。成功时以状态0交出Data（没有结果时列表为空），失败时为99
 */
public final class FetchWeiboTask extends AsyncTask
{
    private static final int PAGE_SIZE = 20;
    private DataChangeListener listener;
    private String keyword;
    private String token;
    private String tokenSecret;
    private int page;
    private int status;

    public FetchWeiboTask(DataChangeListener listener, String keyword, String token, String tokenSecret, int page)
    {
        super();
        this.listener = listener;
        this.keyword = keyword;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.page = page;
        this.status = 0;
    }

    private Data search()
    {
        // Cancellation is checked only before the request; a cancel during the request is caught
        // by the check in onPostExecute instead.
        if (isCancelled())
            return null;
        String json = new QWeiboRequester().searchWeibo("YOUR_APP_KEY", "YOUR_APP_SECRET", token, tokenSecret, keyword,
                page, PAGE_SIZE, QWeiboType.ResultType.ResultType_Json);
        try
        {
            if (json != null && new JSONObject(json).getInt("ret") == 0)
            {
                // data is null when nothing matches; else info holds this page, totalnum all matches
                JSONObject data = new JSONObject(json).optJSONObject("data");
                List statuses = new ArrayList();
                JSONArray info = data == null ? null : data.optJSONArray("info");
                for (int i = 0; info != null && i < info.length(); i++)
                    statuses.add(new com.mime.qweibo.Status(info.getJSONObject(i)));
                // The flag is true when data is absent or this page reaches totalnum: page 3 with
                // 20 per page and totalnum 55 gives 60 >= 55, so true, while page 2 gives 40, so
                // false.
                return new Data(statuses, data == null || page * PAGE_SIZE >= data.getInt("totalnum"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Reached on a null reply, a nonzero ret or a JSONException; the result is then null.
        status = 99;
        return null;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return search();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        if (isCancelled())
            return;
        listener.notifyChangeList((Data) obj, status);
    }
}
