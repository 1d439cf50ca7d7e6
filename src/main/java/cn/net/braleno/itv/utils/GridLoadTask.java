/*
 * Downloads one grid image in the background and stores it with putBitmap in the loader's
 * ImageCache. On the UI thread it then sets the image on the view bound to its position, if that
 * view's tag still matches. When done, it takes itself off the pending stack and the running list
 * and notifies loader.tasks, which frees a running slot. equals and hashCode use loader, position
 * and URL, so GridImageLoader.displayImage can recognise a repeat request.
 */
package cn.net.braleno.itv.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import cn.net.braleno.itv.cache.CacheKey;

final class GridLoadTask extends AsyncTask
{
    final GridImageLoader loader;
    private CacheKey item;
    int position;

    public GridLoadTask(GridImageLoader loader, CacheKey item, int pos)
    {
        this.loader = loader;
        this.item = item;
        this.position = pos;
    }

    protected final Object doInBackground(Object[] params) {
        Bitmap bitmap;
        // Checked once before downloading; a cancel that arrives later is caught in onPostExecute.
        if (isCancelled()) 
        {
        	bitmap = null;
        }else {
            String url = this.item.getUrl();
            bitmap = this.loader.download(url);
            // Stored before any view check, so a later displayImage for the same key can be served
            // from the cache even if no view shows it now.
            this.loader.diskCache.putBitmap(this.item, bitmap);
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
        	GridLoadTask task = (GridLoadTask)o;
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
        // Built from the fields equals compares. For example, loader hash 0, position 1 and a null
        // URL give ((0 + 31) * 31 + 1) * 31 = 29822.
        int result = (this.loader.hashCode() + 31) * 31 + this.position;
        String url = this.item.getUrl();

        return result * 31 + (url == null ? 0 : url.hashCode());
    }

    protected final void onPostExecute(Object o)
    {
        Bitmap bitmap = (Bitmap)o;
        // A cancelled task leaves the view and the lists alone; shutdown clears the lists itself.
        if (this.isCancelled()) return;

        // remove rather than get, so the binding is dropped whether or not an image is set.
        WeakReference ref = (WeakReference)this.loader.imageViews.remove(Integer.valueOf(this.position));
        if (ref != null)
        {
            ImageView imageView = (ImageView)ref.get();
            if (imageView != null)
            {
                // The image is set only when the view's tag equals this task's position; a view
                // tagged 7 is left unchanged by the task for 3.
                int currentPos = ((Integer)imageView.getTag()).intValue();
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

        // Stack.remove matches by equals, so a pending duplicate of this task is dropped as well.
        this.loader.taskStack.tasks.remove(this);
        this.loader.tasks.remove(this);
        synchronized(this.loader.tasks)
        {
            this.loader.tasks.notifyAll();
        }
    }
}
