/*
 * Supplies a gallery of channel pictures, each drawn with a fading mirror reflection, that appears
 * to scroll without end. The constructor builds one ImageView per channel up front and fills it
 * from bytes the ImageDao already holds. Positions without bytes show a shared default picture and
 * join a queue. Queued positions load one at a time: loadImage starts a download task for the
 * queue head, and notifyChangeImage drops the head, shows or records the result and starts the
 * next load. When the queue drains with failures, those positions are queued again and needsReload
 * is set. Nothing more loads until retryLoad is called, and release cancels the task and frees the
 * bitmaps.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.callback.ImageChangeListener;
import cn.net.braleno.itv.db.appointment.ImageDao;
import cn.net.braleno.itv.domain.ChannelKey;
import cn.net.braleno.itv.task.ImageDownloadTask;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类描述：</b>Gallery适配器
 */
public final class GalleryAdapter extends BaseAdapter implements ImageChangeListener
{
    /** 上下文对象 */
    private Context                 context;
    
    /** 图片工具类 */
    private ImageDao                imageLoader;

    /** Gallery图标视图 */
    private ImageView[]             imageViews;
    
    /** Gallery频道列表 */            
    private List<ChannelKey>        items;
    
    /** 等待加载图片位置表 */
    private List<Integer>           pendingPositions;
    
    /** 加载失败图片位置表 */
    private List<Integer>           failedPositions;
    
    /** 是否需要重新加载图片标识位 */
    private boolean                 needsReload  = false;
    
    /** 加载失败重试次数 */
    private int                     retryCount   = 0;
    
    /** 图片加载任务 */
    private ImageDownloadTask       loadTask;
    
    /** 默认图片 */
    private BitmapDrawable          defaultBitmap;

    
    /**
     * <b>描述：</b>构造方法
     */
    public GalleryAdapter( Context context, List<ChannelKey> items, ImageDao bitmapLoader )
    {
    	//初始化
    	this.context      = context;
        imageLoader       = bitmapLoader;
        this.items        = items;
        int imageWidth    = context.getResources().getInteger(R.integer.gallery_imageview_width);
        Bitmap bitmap     = BitmapFactory.decodeResource(context.getResources(), R.drawable.category_default);
        // The default is built once, and every view without its own picture shares this one
        // drawable.
        defaultBitmap     = createReflection(bitmap);
        // pendingPositions is the load queue, whose head is the position being loaded.
        // failedPositions collects misses until the queue drains.
        pendingPositions  = new ArrayList<Integer>();
        failedPositions   = new ArrayList<Integer>();
        // Empty items get no image views, and getCount then reports no items.
        if ((items == null) || items.isEmpty())
        {
            imageViews = new ImageView[0];
            return;
        }
        
        //加载频道图片
        imageViews = new ImageView[items.size()];
        for (int i = 0; i < items.size(); i++)
        {
        	//设置图片属性
        	ImageView imageView  = new ImageView(context);
        	imageView.setScaleType(ScaleType.FIT_CENTER);
            // Width comes from the integer resource read above; height fills the gallery.
            imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth, LayoutParams.FILL_PARENT));
            imageViews[i]   = imageView;
            
            //加载频道图片
            byte[] bytes = imageLoader.loadImage(items.get(i).url);
            // Missing or empty bytes count as no picture, the same as a decode that returns null.
            bitmap = ((bytes != null) && (bytes.length > 0) )
            	?  BitmapFactory.decodeByteArray(bytes, 0, bytes.length)
            	: null;
            if (bitmap != null)
            {
                imageView.setImageDrawable(createReflection(bitmap));
            }
            else
            {
            	//设置默认图片
                imageView.setImageDrawable(defaultBitmap);
                
                //添加加载图片列表
                pendingPositions.add(i);
                imageView.setTag(-1);
            }
        }

        //加载频道
        if (!pendingPositions.isEmpty())
        {
        	//加载频道图片
            loadImage(pendingPositions.get(0));
        }
    }

    
    /**
     * <b>描述：</b>创建图片倒影
     */
    private static BitmapDrawable createReflection( Bitmap bitmap )
    {
    	//创建反射
        int width               = bitmap.getWidth();
        int height              = bitmap.getHeight();
        Matrix matrix   = new Matrix();
        matrix.preScale(1F, -1F);
        // Takes the lower half of the source, flipped vertically. A 200x120 source gives a 200x60
        // strip whose first row is the source's bottom row.
        Bitmap reflectionImage  = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix, false);
        // Adds one third of the height below the source for the reflection: 120 + 40 = 160 rows.
        // Only the top 40 rows of the 60-row strip fit.
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height + height / 3, Config.ARGB_8888);
        Canvas canvas               = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(bitmap, 0F, 0F, null);
        if (!bitmap.isRecycled())
        {
            // The source bitmap is recycled after drawing, so callers must not use it again (the
            // default picture is therefore decoded afresh, not taken from the shared resources).
            bitmap.recycle();
        }
        canvas.drawBitmap(reflectionImage, 0F, height, null);
        if (!reflectionImage.isRecycled())
        {
            reflectionImage.recycle();
        }
        
        //遮罩图像
        Paint defaultPaint  = new Paint();
        // The shader runs down the reflection area from partial alpha 0x70 to alpha 0; 0xffffff as
        // an int has a zero alpha byte.
        defaultPaint.setShader(new LinearGradient(0.0F, height, 0.0F, bitmapWithReflection.getHeight(), 0x70ffffff, 0xffffff, TileMode.CLAMP));
        // DST_IN keeps the pixels already drawn, scaled by the shader's alpha, so the reflection
        // fades toward the bottom and the source above stays untouched.
        defaultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0.0F, height, width, bitmapWithReflection.getHeight(), defaultPaint);

        //创建倒影图
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapWithReflection);
        bitmapDrawable.setAntiAlias(true);
        return bitmapDrawable;
    }

    
    /**
     * <b>描述：</b>加载图片
     */
    private void loadImage( int position )
    {
    	//加载图片地址
        ChannelKey channel = getItemAt(position);
        // A blank url starts no task and counts as a failed load, so the queue goes on.
        if (channel.url != null && channel.url.trim().length() > 0)
        {
        	//开启图片下载任务
            loadTask = new ImageDownloadTask(this, imageLoader, channel.url, position);
            // loadTask keeps only the latest task, for release to cancel; the adapter is passed as
            // the listener for its result.
            loadTask.execute();
        }
        else
        {
            notifyChangeImage(position, null, 500);
        }
    }

    
    /**
     * <b>描述：</b>获取真实数量
     */
    public final int getRealCount()
    {
        // The true number of channels, unlike the endless count from getCount.
        return items.size();
    }

    
    /**
     * <b>描述：</b>获取频道
     */
    public final ChannelKey getItemAt( int position )
    {
        // Wraps any gallery position onto the channel list: with 5 channels, position 12 gives
        // channel 2.
        return items.get(position % items.size());
    }
    
    
    /**
     * <b>描述：</b>重新加载图片
     */
    public final void retryLoad()
    {
    	//重新加载
        if (needsReload && retryCount <= 2
        		&& NetworkUtils.isNetworkAvailable(context))
        {
            // Clearing the flag first stops a second call from starting a parallel load.
            // retryCount 0, 1 and 2 pass the check, so there are at most three retry rounds.
            needsReload = false;
            retryCount++;
            // The head of the queue is the first of the failures that notifyChangeImage queued
            // again.
            loadImage(pendingPositions.get(0));
        }
    }

    
    /**
     * <b>描述：</b>释放资源
     */
    public final void release()
    {
    	// This clears the caller's own list, because items is the same reference the constructor
    	// received.
    	items.clear();
    	pendingPositions.clear();
    	failedPositions.clear();
        needsReload = false;
        
        //取消加载任务
        if (loadTask != null)
        {
        	loadTask.cancel(true);
        }
        
        //释放图片
        for (ImageView imageView : imageViews)
        {
            // Every view holds a BitmapDrawable built by createReflection, so the cast holds.
            // Views still showing the default share its bitmap, and the isRecycled checks keep it
            // from being recycled twice.
            Drawable drawable = imageView.getDrawable();
            if (drawable != null)
            {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if ((bitmap != null) && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
        }

        //释放默认图片
        if (defaultBitmap != null)
        {
        	Bitmap bitmap = defaultBitmap.getBitmap();
        	if ((bitmap != null) && !bitmap.isRecycled())
        	{
        		bitmap.recycle();
        	}
        }
        defaultBitmap = null;
    }
    
    
    public final int getCount()
    {
        // Reports an endless count so the gallery seems to scroll forever; positions wrap by
        // modulo. Without items there is nothing to wrap.
        return (imageViews.length == 0) ? 0 : Integer.MAX_VALUE;
    }

    
    /**
     * Wraps positions the same way as getItemAt.
     */
    public final Object getItem( int position )
    {
        return getItemAt(position);
    }

    
    public final long getItemId( int position )
    {
        return position;
    }

    
    public final View getView( int position, View convertView, ViewGroup parent )
    {
        // convertView is ignored, and each channel always returns its one prebuilt view: position
        // 7 with 3 channels returns view 1.
        return imageViews[position % imageViews.length];
    }

    
    /**
     * Removes the head of the queue whatever position is passed, so each result must belong to the
     * head before the next load starts.
     */
    public final void notifyChangeImage( int position, Bitmap bitmap, int width )
    {
    	//移除第一个加载单元
        pendingPositions.remove(0);
        // createReflection recycles the bitmap passed here once it has drawn it.
        if (bitmap != null)
        {
        	//加载成功
            imageViews[position].setImageDrawable(createReflection(bitmap));
        }
        else
        {
        	//加载失败
            failedPositions.add(position);
        }

        //回调接口
        if (!pendingPositions.isEmpty())
        {
            loadImage(pendingPositions.get(0));
        }
        else if (!failedPositions.isEmpty())
        {
            // With the queue drained, the failures become the new queue, and needsReload lets
            // retryLoad resume loading.
            pendingPositions.addAll(failedPositions);
            failedPositions.clear();
            needsReload = true;
        }
    }
}
