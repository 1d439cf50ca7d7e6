/*
 * An AsyncTask that downloads one image for ImageLoader and stores it in the loader's ImageCache.
 * On the UI thread it then sets the image on the view still registered for its position.
 * DispatcherThread adds it to loader.tasks and executes it. onPostExecute takes it off the pending
 * stack and the running list, then notifies loader.tasks so the dispatcher can start another task.
 * equals and hashCode use loader, position and URL, so ImageLoader's contains check treats a
 * repeat request for the same position and URL as a duplicate.
 */
package cn.net.braleno.itv.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import cn.net.braleno.itv.cache.CacheKey;

final class DisplayTask extends AsyncTask
{
    final ImageLoader loader;
    private CacheKey item;
    int position;
    /**
     * When true, the result is stored with putBitmap; when false, with putMemoryBitmap.
     * displayImage passes true and displayImageWithPlaceholder passes false.
     */
    private boolean saveToDisk;

    public DisplayTask(ImageLoader loader, CacheKey item, int pos, boolean saveToDisk)
    {
        this.loader = loader;
        this.item = item;
        this.position = pos;
        this.saveToDisk = saveToDisk;
    }

    protected final Object doInBackground(Object[] params) {
        Bitmap bitmap;
        if (isCancelled()) 
        {
        	bitmap = null;
        }else {
            String url = this.item.getUrl();
            // download returns null when the request or decoding fails, so bitmap may be null from
            // here on.
            bitmap = this.loader.download(url);
            if (this.saveToDisk) 
            {
                this.loader.diskCache.putBitmap(this.item, bitmap);
            }else {
                    this.loader.diskCache.putMemoryBitmap(this.item, bitmap);
            }
        }
        return bitmap;
    }

    public final boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        }else if (o == null) {
            result = false;
        }else if (getClass() != o.getClass()) {
            return false;
        }else {
	        DisplayTask task = (DisplayTask)o;
	        // Two null URLs count as equal; the same URL at a different position does not.
	        if (!this.loader.equals(task.loader)) {
	        	result = false;
	        }else if (this.position != task.position) {
	        	result = false;
	        }else if (this.item.getUrl() == null) {
	            if (task.item.getUrl() != null) {
	            	result = false;
	            }
	        }else if (!this.item.getUrl().equals(task.item.getUrl())) {
	        	result = false;
	        }else{
	        	result = true;
	        }
        }
        
        return result;
    }

    public final int hashCode()
    {
        // Built from the same three fields that equals compares, so equal tasks get equal hashes.
        int result = (this.loader.hashCode() + 31) * 31 + this.position;
        String url = this.item.getUrl();

        return result * 31 + (url == null ? 0 : url.hashCode());
    }

    protected final void onPostExecute(Object o)
    {
        Bitmap bitmap = (Bitmap)o;
        // A cancelled task changes neither the view nor the lists.
        if (this.isCancelled()) return;

        // remove rather than get, so the position's binding is cleared whether or not the image
        // ends up shown.
        WeakReference ref = (WeakReference)this.loader.imageViews.remove(Integer.valueOf(this.position));
        if (ref != null)
        {
            ImageView imageView = (ImageView)ref.get();
            if (imageView != null)
            {
                int currentPos = ((Integer)imageView.getTag()).intValue();
                // Skips a view that was rebound to another position while the download ran.
                if (this.position == currentPos)
                {
                    if (bitmap != null)
                    {
                        imageView.setImageBitmap(bitmap);
                        // -10 表示该视图的图片已加载完成
                        imageView.setTag(Integer.valueOf(-10));
                    }
                }
            }
        }

        // Stack.remove matches by equals, so a pending task equal to this one is also taken off
        // the stack.
        this.loader.taskStack.tasks.remove(this);
        this.loader.tasks.remove(this);
        // notifyAll needs the monitor of loader.tasks, the one the dispatcher waits on while all
        // slots are busy.
        synchronized(this.loader.tasks)
        {
            this.loader.tasks.notifyAll();
        }
    }
}
