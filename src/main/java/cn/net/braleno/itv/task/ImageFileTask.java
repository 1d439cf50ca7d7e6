/*
 * Resolves an image to a local File on a background thread and reports it with a status to a
 * FileCallback. With an empty name it looks up the source's disk-cache path and, if nothing is
 * there, downloads the URL via a temporary file. With a name it only looks for an existing stored
 * file, giving status 100 when none is found. A file that is found gets status 55 or 25 from its
 * decoded bounds, and any exception or OutOfMemoryError gives null with status 500.
 */
package cn.net.braleno.itv.task;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.net.braleno.itv.callback.FileCallback;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.utils.BitmapUtils;
import cn.net.braleno.itv.utils.StorageUtils;

import java.io.File;

public final class ImageFileTask extends AsyncTask
{
    private FileCallback listener;
    private int status;
    private String name;
    private CacheKey source;

    public ImageFileTask(FileCallback listener, CacheKey source, String name)
    {
        this.listener = listener;
        this.status = 0;
        this.source = source;
        this.name = name;
    }

    // 图片高宽比不超过3且像素数不超过640000时状态为55，否则为25
    private File loadImageFile()
    {
        File result = null;
        try
        {
            if (TextUtils.isEmpty(name))
            {
                String dstPath = ImageCache.diskPath(source);
                result = BitmapUtils.getCacheFile(dstPath);// 获取缓存中的文件
                if (result != null)
                { // 缓存存在，则从缓存中获取
                    BitmapFactory.Options opts = BitmapUtils.readBounds(result);
                    // For example, 800×600 keeps its height within three widths and has 480000
                    // pixels, so it gets 55; 400×1600 fails the ratio and 1000×1000 exceeds the
                    // pixel limit, so both get 25. A non-positive width skips the ratio test.
                    if ((opts.outWidth <= 0 || opts.outHeight <= 3 * opts.outWidth) && opts.outHeight * opts.outWidth <= 640000)
                        status = 55;
                    else
                        status = 25;
                    return result;
                }
                // The download is given the final cache path and a fixed-name temporary path in
                // the cache.
                String tempPath = ImageCache.cachePath(new CacheKey("image_origin_temp.jpg"));
                result = BitmapUtils.getPicFile(source.getUrl(), dstPath, tempPath);
                // A null here falls through to the end and returns null with status still 0.
                if (result != null)
                {
                    BitmapFactory.Options opts = BitmapUtils.readBounds(result);
                    if ((opts.outWidth <= 0 || opts.outHeight <= 3 * opts.outWidth) && opts.outHeight * opts.outWidth <= 640000)
                        status = 55;
                    else
                        status = 25;
                    return result;
                }
            }
            else
            {
                // A non-empty name bypasses both the cache and the network.
                result = StorageUtils.getExistingFile(name);
                if (result != null)
                {
                    BitmapFactory.Options opts = BitmapUtils.readBounds(result);
                    if ((opts.outWidth <= 0 || opts.outHeight <= 3 * opts.outWidth) && opts.outHeight * opts.outWidth <= 640000)
                        status = 55;
                    else
                        status = 25;
                    return result;
                }
                status = 100;
                return result;
            }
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
        return null;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return loadImageFile();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        File result = (File) obj;
        if (isCancelled())
            return;
        listener.onResult(result, status);
    }
}
