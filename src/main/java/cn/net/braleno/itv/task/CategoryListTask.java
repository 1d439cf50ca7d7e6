/*
 * Fetches the movie category list on a background thread, parses it, syncs it into
 * MovieCategoryDao, and passes the list and a status code to an ItemListCallback on the UI thread.
 * loadCategories sets the status: 98 when the server answers with the body "0", -1 when the DAO
 * sync returns false, 99 for a non-200 response or any exception, and 0 otherwise. The HttpClient
 * is shut down after the one request.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.ItemListCallback;
import cn.net.braleno.itv.db.appointment.MovieCategoryDao;
import cn.net.braleno.itv.json.CategoryParser;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class CategoryListTask extends AsyncTask
{
    private ItemListCallback listener;
    /**
     * Receives every fetched list through syncCategories, including null when the server answers
     * "0".
     */
    private MovieCategoryDao callback;
    private int status;
    private HttpClient client;

    public CategoryListTask(ItemListCallback listener, MovieCategoryDao callback)
    {
        super();
        this.listener = listener;
        this.callback = callback;
        this.status = 0;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    private List loadCategories()
    {
        // Skips the network request when the task was cancelled before the background thread
        // reached it.
        if (isCancelled())
            return null;

        ArrayList result = null;
        try
        {
            HttpGet httpGet = new HttpGet("http://portal.example/api/category_quary");
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                if ("0".equals(json))
                {
                    status = 98;
                    // Passing null lets the DAO react to the empty answer; its boolean result is
                    // ignored on this path.
                    callback.syncCategories(null);
                    return result;
                }
                result = CategoryParser.parseCategories(json);
                // A false return from the sync marks status -1, but the parsed list is still
                // delivered to the listener.
                if (!callback.syncCategories(result))
                    status = -1;
                return result;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }
        status = 99;// 服务器响应错误算网络问题
        return result;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return loadCategories();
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
