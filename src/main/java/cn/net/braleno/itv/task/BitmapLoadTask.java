/*
 * Downloads one bitmap over HTTP on a background thread, saves it to the disk cache, and hands it
 * with a status and an index to an ImageChangeListener on the UI thread. doInBackground runs
 * loadBitmap, which decodes the response body through SkipFixBitmapStream. onPostExecute turns a
 * null bitmap into status 500 before notifying. Each instance owns its HttpClient and shuts its
 * connection manager down after its single request.
 */
package cn.net.braleno.itv.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.net.braleno.itv.callback.ImageChangeListener;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class BitmapLoadTask extends AsyncTask
{
    private CacheKey source;
    private ImageChangeListener listener;
    private int status;
    private HttpClient client;
    /**
     * Both constructors set this to true, so every download result is passed to
     * ImageCache.saveToDisk.
     */
    private boolean cacheEnabled = false;
    /**
     * Position passed back to the listener; it stays -1 when the two-argument constructor is used.
     */
    private int index = -1;

    public BitmapLoadTask(ImageChangeListener listener, CacheKey source)
    {
        super();
        this.listener = listener;
        this.status = 0;
        this.cacheEnabled = true;
        this.source = source;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    public BitmapLoadTask(ImageChangeListener listener, CacheKey source, int index)
    {
        super();
        this.listener = listener;
        this.index = index;
        this.status = 0;
        this.cacheEnabled = true;
        this.source = source;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    /**
     * Returns the decoded bitmap, or null with status 500 when the request, decoding or caching
     * throws, including OutOfMemoryError from a large image; the finally block shuts the client
     * down on both paths.
     */
    private Bitmap loadBitmap()
    {
        Bitmap result = null;
        try
        {
            HttpGet httpGet = new HttpGet(source.getUrl());
            HttpResponse response = client.execute(httpGet);
            // Decoding reads straight from the response body, so a body that does not decode gives
            // null, which onPostExecute reports as status 500.
            result = BitmapFactory.decodeStream(new SkipFixBitmapStream(response.getEntity().getContent()));
            if (cacheEnabled)
                ImageCache.saveToDisk(source, result);
            return result;
        }
        catch (OutOfMemoryError e)
        {
            status = 500;
            e.printStackTrace();
        }
        catch (Exception e)
        {
            status = 500;
            e.printStackTrace();
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return loadBitmap();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        Bitmap result = (Bitmap) obj;
        // A cancelled task returns before notifying, so the listener gets no call for it.
        if (isCancelled())
            return;
        if (result == null)
            status = 500;
        listener.notifyChangeImage(index, result, status);
    }
}
