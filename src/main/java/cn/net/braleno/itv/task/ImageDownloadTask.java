/*
 * Downloads one category picture by file name, decodes it, stores a PNG copy in ImageDao, and
 * reports the bitmap, status and list index to an ImageChangeListener. A non-200 response, an
 * exception or running out of memory sets status 500. A body that fails to decode returns null
 * with status 0 and is not cached. Decoding reads through SkipFixInputStream, and the finally
 * block releases both the client and the byte buffer.
 */
package cn.net.braleno.itv.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.net.braleno.itv.callback.ImageChangeListener;
import cn.net.braleno.itv.db.appointment.ImageDao;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class ImageDownloadTask extends AsyncTask
{
    private ImageChangeListener listener;
    private ImageDao cache;
    private int status = 0;
    private HttpClient client;
    private String fileName;
    /**
     * Echoed to the listener so it can tell which slot the image belongs to.
     */
    private int index;

    public ImageDownloadTask(ImageChangeListener listener, ImageDao cache, String fileName, int index)
    {
        super();
        this.listener = listener;
        this.cache = cache;
        this.fileName = fileName;
        this.index = index;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    private Bitmap loadBitmap()
    {
        if (isCancelled())
            return null;

        Bitmap result = null;
        ByteArrayOutputStream baos = null;
        try
        {
            // fileName is appended without URL encoding, so it must already be a valid path
            // segment.
            HttpGet httpGet = new HttpGet("http://portal.example/source/upload/tel_category_pic/" + fileName);
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
            {// 服务器返回错误时不解码
                status = 500;
                return null;
            }
            result = BitmapFactory.decodeStream(new SkipFixInputStream(response.getEntity().getContent()));
            if (result != null)
            {// 解码成功才缓存
                baos = new ByteArrayOutputStream();
                // Re-encoding as PNG stores the decoded pixels rather than the downloaded bytes;
                // PNG is lossless, so the quality value 100 has no effect.
                result.compress(Bitmap.CompressFormat.PNG, 100, baos);
                cache.saveImage(fileName, baos.toByteArray());
            }
        }
        catch (OutOfMemoryError e)
        {
            // OutOfMemoryError during decoding or compression is caught so the task still reports;
            // if only compress failed, the bitmap is returned with status 500.
            status = 500;
        }
        catch (Exception e)
        {
            status = 500;
            e.printStackTrace();
        }
        finally
        {
            // Running in finally releases the connection on the early non-200 return as well.
            client.getConnectionManager().shutdown();
            if (baos != null)
                try
                {
                    baos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
        return result;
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
        if (isCancelled())
            return;
        listener.notifyChangeImage(index, result, status);
    }
}
