/*
 * Loads gallery images in the background and reports each result by position to an
 * ImageChangeListener, without touching any view. loadImage pushes a GalleryLoadTask onto the
 * shared stack and wakes the GalleryDispatcherThread started in the constructor. Running tasks are
 * tracked in the synchronized tasks list, capped by maxTasks. Each task fetches through download
 * and reports through listener. shutdown clears queued work, cancels running tasks and interrupts
 * the dispatcher.
 */
package cn.net.braleno.itv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import cn.net.braleno.itv.callback.ImageChangeListener;
import cn.net.braleno.itv.cache.CacheKey;

public final class GalleryImageLoader
{

    ImageChangeListener listener;

    GalleryTaskStack taskStack;
    List tasks;
    /**
     * Read by the dispatcher as the running-task limit; also the initial capacity of tasks.
     */
    int maxTasks = 3;
    private GalleryDispatcherThread dispatcher;

    private GalleryImageLoader(ImageChangeListener listener)
    {
    	// tasks and taskStack are created before the dispatcher thread starts, because the thread
    	// reads both right away.
    	this.tasks = Collections.synchronizedList(new ArrayList(this.maxTasks));
        this.listener = listener;
        this.taskStack = new GalleryTaskStack(this, (byte)0);
        this.dispatcher = new GalleryDispatcherThread(this, (byte)0);
        this.dispatcher.start();
    }

    public GalleryImageLoader(ImageChangeListener listener, byte ignored)
    {
        this(listener);
    }

    public final void shutdown() {
        this.taskStack.tasks.clear();
        if (!this.tasks.isEmpty())
        {
            // Cancels from a copy, so the loop never iterates the shared list while other threads
            // change it.
            Iterator iterator = new ArrayList(this.tasks).iterator();
            while (iterator.hasNext())
            {
                GalleryLoadTask task = (GalleryLoadTask)iterator.next();
                task.cancel(true);
            }
        }
        this.tasks.clear();
        // Interrupting wakes the dispatcher from either wait with InterruptedException, or stops
        // it at its next interrupted check.
        this.dispatcher.interrupt();
    }
   
    public final void loadImage(CacheKey item,int pos) {
        GalleryLoadTask task = new GalleryLoadTask(this, item, pos);
        // A request equal to a running task (same position and URL) is not queued again.
        if (this.tasks.contains(task)) return;
        synchronized(taskStack.tasks)
        {
            taskStack.tasks.push(task);
            taskStack.tasks.notifyAll();
        }
    }

    final Bitmap download(String url)
    {
    	// Connection and socket timeouts are 10000 ms each and the socket buffer is 1024 bytes; a
    	// new client is built for each download.
    	HttpClient httpClient = NetworkUtils.createHttpClient(10000, 10000, 1024);
    	
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            HttpResponse execute = httpClient.execute(new HttpGet(url));
            inputStream = execute.getEntity().getContent();
            // The decoder reads through GallerySkipInputStream, whose skip keeps going when the
            // network stream skips nothing.
            bitmap = BitmapFactory.decodeStream(new GallerySkipInputStream(this, inputStream));
        } catch (Throwable e) {
            // Any failure, network or decoding, is logged and leaves bitmap null; the finally
            // block still closes the stream.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
