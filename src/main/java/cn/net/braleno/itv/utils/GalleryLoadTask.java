/*
 * Gets one gallery image in the background. It tries the disk cache through ImageCache first;
 * otherwise it downloads through the loader and saves the result to disk. On the UI thread it
 * hands the bitmap, position and an error code to the loader's listener. It then leaves the
 * pending stack and the running list and notifies loader.tasks so the dispatcher can start another
 * task. equals and hashCode use loader, position and URL.
 */
package cn.net.braleno.itv.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;

final class GalleryLoadTask extends AsyncTask
{
    final GalleryImageLoader loader;
    private CacheKey item;
    int position;
    /**
     * Stays 0 when a bitmap was obtained; onPostExecute sets 500 when it was not.
     */
    private int errorCode = 0;

    public GalleryLoadTask(GalleryImageLoader loader, CacheKey item, int pos)
    
    {
        this.loader = loader;
        this.item = item;
        this.position = pos;
    }

    protected final Object doInBackground(Object[] params) {
    	Bitmap bitmap = ImageCache.loadFromDisk(this.item);
    	if (bitmap == null) {    		
    		bitmap = this.loader.download(this.item.getUrl());
    		ImageCache.saveToDisk(this.item, bitmap);
    		// If the task was cancelled during the download, the new bitmap is recycled, since a
    		// cancelled task delivers nothing. This happens after saveToDisk, so the disk copy is
    		// still written.
    		if(this.isCancelled() && bitmap != null && !bitmap.isRecycled()) {
    			bitmap.recycle();
    			bitmap = null;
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
	        GalleryLoadTask task = (GalleryLoadTask)o;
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
        // Uses the fields equals compares, so equal tasks hash alike.
        int result = (this.loader.hashCode() + 31) * 31 + this.position;
        String url = this.item.getUrl();

        return result * 31 + (url == null ? 0 : url.hashCode());
    }

    protected final void onPostExecute(Object o)
    {
        Bitmap bitmap = (Bitmap)o;
        // A cancelled task reports nothing to the listener.
        if (this.isCancelled()) return;

        if (bitmap == null) {
        	// A null result is still reported, with code 500, so the listener learns the position
        	// failed.
        	errorCode = 500;
        }
        this.loader.listener.notifyChangeImage(this.position, bitmap, errorCode);
        this.loader.taskStack.tasks.remove(this);
        this.loader.tasks.remove(this);
        // Wakes the dispatcher if it waits for a free slot; notifyAll requires holding this
        // monitor.
        synchronized(this.loader.tasks)
        {
            this.loader.tasks.notifyAll();
        }
    }
}
