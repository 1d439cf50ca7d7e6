/*
 * Shows grid images. displayImage sets a bitmap from the ImageCache when one is found. Otherwise
 * it shows the placeholder, binds the view to its position and queues a GridLoadTask for the
 * GridDispatcherThread started in the constructor. Bindings are weak references, so the loader
 * keeps no view alive; a finished GridLoadTask looks its view up there. Running tasks are tracked
 * in the synchronized tasks list, capped by maxTasks. clearPending drops queued work and bindings;
 * shutdown also cancels running tasks, interrupts the dispatcher and calls recycleAll on the
 * cache.
 */
package cn.net.braleno.itv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;

public final class GridImageLoader
{
	/**
	 * Maps an Integer position to a WeakReference of an ImageView; GridLoadTask removes the entry
	 * for its position when it finishes.
	 */
	final ConcurrentHashMap imageViews;
    ImageCache diskCache;
    private Bitmap placeholder;
    private GridDispatcherThread dispatcher;
    GridTaskStack taskStack;
    List tasks;
    /**
     * Running-task limit; also the initial capacity of tasks.
     */
    int maxTasks = 3;

    public GridImageLoader()
    {
        // 5 is only the map's initial capacity, not a limit.
        this.imageViews = new ConcurrentHashMap(5);
        this.placeholder = null;
        this.taskStack = new GridTaskStack(this, (byte)0);
        // Built before the dispatcher thread starts, so the thread never sees these fields unset.
        this.tasks = Collections.synchronizedList(new ArrayList(this.maxTasks));
        this.diskCache = new ImageCache();
        this.dispatcher = new GridDispatcherThread(this, (byte)0);
        this.dispatcher.start();
    }

    public final void displayImage(CacheKey item, ImageView imageView, int pos)
    {
        if (imageView == null) {
            return;
        }
        Bitmap bitmap = this.diskCache.getBitmap(item);
        if (bitmap == null)
        {   	
        	imageView.setImageBitmap(this.placeholder);
            // 位置0只在尚无有效视图时登记
            if (pos == 0) {
                // If pos 0 is already bound to a live view, a later call for 0 keeps that first
                // view. Once it is collected or absent, the new view is bound instead.
                WeakReference ref = (WeakReference)this.imageViews.get(Integer.valueOf(0));
                if ((ref == null) || (ref.get() == null)) {
                    this.imageViews.put(pos, new WeakReference(imageView));
                }
            } else {
                this.imageViews.put(pos, new WeakReference(imageView));
            }
            
            imageView.setImageBitmap(this.placeholder);
            GridLoadTask task = new GridLoadTask(this, item, pos);
            // Only a request equal to a running task (same position and URL) is skipped; the
            // binding made above stays in place either way.
            if (this.tasks.contains(task)) return;

            synchronized(taskStack.tasks)
            {
                // notifyAll on the stack's own monitor wakes a dispatcher waiting for work; both
                // the push and the notify happen under this lock.
                taskStack.tasks.push(task);
                taskStack.tasks.notifyAll();
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public final void shutdown() {
        this.taskStack.tasks.clear();
        if (!this.tasks.isEmpty())
        {
            // Cancels from a copy, so the shared list is not iterated while other threads change
            // it.
            Iterator iterator = new ArrayList(this.tasks).iterator();
            while (iterator.hasNext())
            {
            	GridLoadTask task = (GridLoadTask)iterator.next();
                task.cancel(true);
            }
        }
        this.tasks.clear();
        this.dispatcher.interrupt();
        this.imageViews.clear();
        this.diskCache.recycleAll();
    }

    /**
     * Running tasks go on. Because their bindings are gone, their onPostExecute finds no view and
     * sets nothing, but the cache still receives their bitmaps.
     */
    public final void clearPending() {
        this.taskStack.tasks.clear();
        this.imageViews.clear();
    }

    final Bitmap download(String url)
    {
    	// 10000 ms connection and socket timeouts and a 1024-byte socket buffer; a new client is
    	// built for each call.
    	HttpClient httpClient = NetworkUtils.createHttpClient(10000, 10000, 1024);
    	
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            HttpResponse execute = httpClient.execute(new HttpGet(url));
            inputStream = execute.getEntity().getContent();
            bitmap = BitmapFactory.decodeStream(new GridSkipInputStream(this, inputStream));
        } catch (Throwable e) {
            // Any failure is logged and null is returned; the finally block closes the stream
            // whether or not decoding succeeded.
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
