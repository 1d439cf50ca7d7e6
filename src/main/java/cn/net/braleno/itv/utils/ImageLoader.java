/*
 * Displays list images. A cached bitmap is set at once. Otherwise the view is bound to its
 * position in a weak-reference map, a placeholder is shown and a DisplayTask is pushed for the
 * DispatcherThread started in the constructor. The dispatcher runs at most maxTasks tasks
 * together, counted in the synchronized tasks list; each task removes itself and notifies that
 * list when done. displayImage uses getBitmap and tasks that store with putBitmap.
 * displayImageWithPlaceholder uses getMemoryBitmap and putMemoryBitmap. clearPending drops queued
 * work; shutdown also cancels running tasks, interrupts the dispatcher and calls recycleAll.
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

public final class ImageLoader
{
    /**
     * DispatcherThread reads and removes entries while displayImage and DisplayTask change them,
     * so a concurrent map is used.
     */
    final ConcurrentHashMap imageViews = new ConcurrentHashMap(5);
    ImageCache diskCache;
    private Bitmap placeholder;
    private DispatcherThread dispatcher;
    TaskStack taskStack;
    List tasks;
    /**
     * Checked by DispatcherThread before it starts another task.
     */
    int maxTasks = 3;

    public ImageLoader()
    {
        this.placeholder = null;
        this.taskStack = new TaskStack(this, (byte)0);
        // Created before the dispatcher thread starts, since the thread reads taskStack and tasks
        // immediately.
        this.tasks = Collections.synchronizedList(new ArrayList(this.maxTasks));
        this.diskCache = new ImageCache();
        this.dispatcher = new DispatcherThread(this, (byte)0);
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
            // A later call for the same position replaces the binding, so only the newest view
            // bound to a position can receive that image.
            this.imageViews.put(pos, new WeakReference(imageView));
            imageView.setImageBitmap(this.placeholder);
            DisplayTask task = new DisplayTask(this, item, pos, true);
            // A request equal to a running task is not queued again. The new binding above still
            // lets that task fill this view, provided the view's tag matches.
            if (this.tasks.contains(task)) return;

            synchronized(taskStack.tasks)
            {
                taskStack.tasks.push(task);
                // Wakes the dispatcher if it waits on an empty stack; notifyAll needs this
                // monitor.
                taskStack.tasks.notifyAll();
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Same flow as displayImage, but it shows the caller's placeholder and uses the memory cache.
     * The lookup is getMemoryBitmap, and the task is built with saveToDisk false, so it stores
     * with putMemoryBitmap.
     */
    public final void displayImageWithPlaceholder(CacheKey item, ImageView imageView, int pos, Bitmap placeholder) {
        if (imageView == null) return;
        Bitmap bitmap = this.diskCache.getMemoryBitmap(item);
        if (bitmap == null)
        {
            imageViews.put(pos, new WeakReference(imageView));
            imageView.setImageBitmap(placeholder);
            DisplayTask task = new DisplayTask(this, item, pos, false);
            if (this.tasks.contains(task)) return;
            synchronized(taskStack.tasks)
            {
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
                DisplayTask task = (DisplayTask)iterator.next();
                task.cancel(true);
            }
        }
        this.tasks.clear();
        // Makes the dispatcher leave a wait with InterruptedException or stop at its next
        // interrupted check.
        this.dispatcher.interrupt();
        this.imageViews.clear();
        this.diskCache.recycleAll();
    }

    /**
     * Running tasks still finish, but with their bindings gone their onPostExecute sets no image.
     */
    public final void clearPending() {
        this.taskStack.tasks.clear();
        this.imageViews.clear();
    }

    final Bitmap download(String url)
    {
    	HttpClient httpClient = NetworkUtils.createHttpClient(10000, 10000, 1024);
    	
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            HttpResponse execute = httpClient.execute(new HttpGet(url));
            inputStream = execute.getEntity().getContent();
            // SkipAllInputStream makes a decoder's skip advance fully even when the network stream
            // skips nothing.
            bitmap = BitmapFactory.decodeStream(new SkipAllInputStream(this, inputStream));
        } catch (Throwable e) {
            // Any failure is logged and leaves bitmap null; the finally block still closes the
            // stream.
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
