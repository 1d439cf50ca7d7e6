/*
 * Supplies a gallery of news pictures as one prebuilt LinearLayout per item, each holding one
 * ImageView. The constructor fills each image from the disk image cache when the picture is there;
 * otherwise it shows a placeholder and queues the position. Queued positions load one at a time
 * through BitmapLoadTask. notifyChangeImage removes the queue head, shows the bitmap or records a
 * failure, and starts the next load. When the queue drains, failures are queued again and only
 * retryLoad resumes loading, at most three times. release cancels the task and recycles loaded
 * bitmaps.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.callback.ImageChangeListener;
import cn.net.braleno.itv.domain.ItvDynamic;
import cn.net.braleno.itv.task.BitmapLoadTask;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类描述：</b>新闻图片适配器
 */
public final class NewsImageAdapter extends BaseAdapter implements ImageChangeListener
{
    /** 上下文对象 */
    private Context          context;

    /** 图片填满时的布局参数 */
    private LayoutParams     fullParams;

    /** Gallery单元布局参数 */
    private Gallery.LayoutParams galleryParams;

    /** 图片视图 */
    private LinearLayout[]   layouts;

    /** 图片加载任务 */
    private BitmapLoadTask   loadTask;

    /** 新闻栏目节目列表 */
    private List<ItvDynamic> items;

    /** 等待加载图片位置表 */
    private List<Integer>    pendingPositions;

    /** 加载失败图片位置表 */
    private List<Integer>    failedPositions;

    /** 是否需要重新加载图片标识位 */
    private boolean          needsReload = false;

    /** 加载失败重试次数 */
    private int              retryCount  = 0;

    /**
     * <b>描述：</b>构造方法
     */
    public NewsImageAdapter( Context context, List<ItvDynamic> items )
    {
        // 初始化
        this.context     = context;
        // items is the caller's list, and release clears it.
        this.items       = items;
        pendingPositions = new ArrayList<Integer>();
        failedPositions  = new ArrayList<Integer>();

        // 设置布局参数
        fullParams       = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        galleryParams    = new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.FILL_PARENT);
        // With no items, layouts is never created and getCount reports 0.
        if ((items == null) || items.isEmpty())
        {
            return;
        }
        
        // 获取图片
        layouts = new LinearLayout[items.size()];
        for (int i = 0; i < items.size(); i++)
        {
            // 设置节目图片
            ItvDynamic dynamic = items.get(i);
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(galleryParams);
            // Each cell fills the gallery and centres its image, so the narrower placeholder sits
            // in the middle.
            layout.setGravity(Gravity.CENTER);
            ImageView image = new ImageView(context);
            layouts[i] = layout;
            layout.addView(image);
            // loadImage builds the same key, so a cache hit here and a later download refer to the
            // same picture.
            CacheKey key = new CacheKey("http://media.example/source/upload/news/" + dynamic.imgUrl, 2);
            Bitmap bitmap = ImageCache.existsOnDisk(key) ? ImageCache.loadFromDisk(key) : null;
            if (bitmap != null)
            {
                image.setScaleType(ScaleType.FIT_XY);
                image.setLayoutParams(fullParams);
                image.setImageBitmap(bitmap);
                // Tag 1 marks an image that shows a loaded bitmap; release recycles only those.
                image.setTag(1);
            }
            else
            {
                // 设置等待加载图片
                pendingPositions.add(i);
                // The placeholder keeps its natural width instead of being stretched to the cell.
                image.setLayoutParams(placeholderParams);
                image.setImageResource(R.drawable.light_itv_bg);
                // Tag -1 marks the placeholder, whose resource drawable release leaves alone.
                image.setTag(-1);
            }
        }
        
        // 加载图片
        if (!pendingPositions.isEmpty())
        {
            // Only the first queued position starts here; each later one is started from
            // notifyChangeImage.
            loadImage(pendingPositions.get(0));
        }
    }

    
    /**
     * <b>描述：</b>加载图片
     */
    private void loadImage( int position )
    {
        // 开启图片加载任务
        ItvDynamic dynamic = getDynamic(position);
        // A blank imgUrl starts no task and counts as a failed load, so the queue goes on.
        if ((dynamic.imgUrl != null) && (dynamic.imgUrl.trim().length() > 0))
        {
            // 开启图片加载任务
            CacheKey key = new CacheKey("http://media.example/source/upload/news/" + dynamic.imgUrl, 2);
            // The adapter is the listener for this task. loadTask keeps only the latest task, for
            // release to cancel.
            loadTask = new BitmapLoadTask(this, key, position);
            loadTask.execute();
        }
        else
        {
            notifyChangeImage(position, null, 500);
        }
    }

    
    /**
     * <b>描述：</b>获取新闻栏目节目
     */
    public final ItvDynamic getDynamic( int position )
    {
        // Positions map straight onto the list with no wrapping, which matches getCount.
        return items.get(position);
    }

    
    @Override
    public final int getCount()
    {
        return ((items == null) ? 0 : items.size());
    }

    
    @Override
    public final Object getItem( int position )
    {
        return getDynamic(position);
    }

    
    @Override
    public final long getItemId( int position )
    {
        return 0;
    }

    
    /**
     * <b>描述：</b>重新加载图片
     */
    public final void retryLoad()
    {
    	//重新加载新闻图片信息
        if (needsReload && (retryCount <= 2)
        		&& NetworkUtils.isNetworkAvailable(context))
        {
            // Clearing the flag first stops a repeated call from starting a parallel load.
            // retryCount 0, 1 and 2 pass the check, so there are at most three retry rounds.
            needsReload = false;
            
            //设置重试次数
            retryCount++;
            
            //开启新闻图片加载任务
            loadImage(pendingPositions.get(0));
        }
    }

    
    /**
     * <b>描述：</b>释放资源
     */
    public final void release()
    {
        pendingPositions.clear();
        failedPositions.clear();
        items.clear();
        needsReload = false;
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        
        //释放图片
        for (LinearLayout layout : layouts)
        {
            ImageView image = (ImageView) layout.getChildAt(0);
            // Only images tagged 1 hold a loaded bitmap to recycle. The tag is read as the Integer
            // set by the constructor or by notifyChangeImage.
            if ( ((Integer) image.getTag()) == 1)
            {
                Drawable drawable = image.getDrawable();
                if (drawable != null)
                {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if ((bitmap != null) && !bitmap.isRecycled())
                    {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    
    @Override
    public final View getView( int position, View convertView, ViewGroup parent )
    {
        // convertView is ignored; each position always returns its own prebuilt layout.
        return layouts[position];
    }

    
    @Override
    public final void notifyChangeImage( int position, Bitmap bitmap, int width )
    {   	
    	//移除第一个加载图片
        pendingPositions.remove(0);
        // The queue head was already removed whatever position is passed, so each result must
        // belong to the head.
        if (bitmap != null)
        {
        	//加载新闻图片成功
            LinearLayout layout = layouts[position];
            ImageView image = (ImageView) layout.getChildAt(0);
            // Replaces the placeholder's wrap-content width with full size, and the bitmap is
            // stretched to fill the cell.
            image.setLayoutParams(fullParams);
            image.setScaleType(ScaleType.FIT_XY);
            image.setImageBitmap(bitmap);
            image.setTag(1);
        }
        else
        {
        	//加载新闻图片失败
            failedPositions.add(position);
        }

        if (!pendingPositions.isEmpty())
        {
        	//开启新闻图片加载任务
            loadImage(pendingPositions.get(0));
        }
        else if (!failedPositions.isEmpty())
        {
            // Failures become the next queue but do not load until retryLoad runs.
            pendingPositions.addAll(failedPositions);
            failedPositions.clear();
            needsReload = true;
        }
    }
}
