/*
 * Keeps bitmaps in two tiers: a map from CacheKey to WeakReference in memory, and files written
 * and read through BitmapUtils. Lookups try the weak memory entry first and fall back to the disk
 * file under the external-storage temp folder, in the subdirectory chosen by the key's type. The
 * static setup creates those subdirectories under both the temp folder and the application cache
 * directory, so ITVApplication.onCreate must have run before this class loads.
 */
package cn.net.braleno.itv.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.utils.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageCache {
	public static String cacheDir;
	public static String tempPicDir;
	
	public static final String[] subDirs;
	
	private LinkedHashMap memoryCache;
	
	
	static {
		// Key types index this array, so valid types are 0 to 4.
		subDirs = new String[]{"movie","weeklynewspaper","itvdynamic","weibo","temp"};
		
		cacheDir = "/data/data/cn.net.braleno.itv/cache";
        tempPicDir =Environment.getExternalStorageDirectory().getPath() + "/itv/itv__temp_pic";
        
        BitmapUtils.createDirs();
        // Replaces the literal path above with the directory ITVApplication recorded at startup.
        cacheDir = ITVApplication.getCachePath();
        int count = subDirs.length;
        for (int i = 0;i < count; i++) {
			String subDir = subDirs[i];
			 File tempSubDir = new File(tempPicDir + File.separator + subDir);
			 if (!tempSubDir.exists())
				 tempSubDir.mkdirs();
			 
			 File cacheSubDir = new File(cacheDir + File.separator + subDir);
			if (!cacheSubDir.exists())
				cacheSubDir.mkdirs();
		}
	}
	
	public ImageCache(){
		// 50 is only an initial capacity; nothing evicts entries, although the collector may clear
		// the bitmaps they weakly hold.
		memoryCache = new LinkedHashMap(50);
	}
	
	public static boolean existsOnDisk(CacheKey key){
		 return BitmapUtils.isCached(diskPath(key));
	}
	

	public static void saveToDisk(CacheKey key,Bitmap bitmap){
		if (bitmap == null || key == null) {
			return;
		}
		BitmapUtils.saveBitmap(key, bitmap);
	}
	
	public static Bitmap loadFromDisk(CacheKey key){
		Bitmap bmt = null;
		if(BitmapUtils.isCached(diskPath(key))){
			bmt = (Bitmap) new WeakReference(BitmapUtils.loadBitmap(key)).get();
		}
		return bmt;
	}
	
	/**
	 * Example: type 0 and key "42" give tempPicDir/movie/42; a type outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String diskPath(CacheKey key){
		String path = null;
		path = tempPicDir + File.separator + subDirs[key.getType()] + File.separator + key.getKey();
		return path;
	}


	/**
	 * Same layout as diskPath but rooted in the internal cache directory.
	 */
	public static String cachePath(CacheKey key){
		String path = cacheDir + File.separator + subDirs[key.getType()] + File.separator + key.getKey();
		return path;
	}
	
	
	/**
	 * Removes every entry and recycles each bitmap still alive and not yet recycled, so no caller
	 * may keep drawing them afterwards.
	 */
	public final void recycleAll(){
		Iterator iterator = this.memoryCache.entrySet().iterator();
		while(true){
			if(!iterator.hasNext()){
				this.memoryCache.clear();
				return;
			}
			Map.Entry entry = (Map.Entry)iterator.next();
			iterator.remove();
			Bitmap bitmap = (Bitmap)((WeakReference)entry.getValue()).get();
			boolean flag = (bitmap == null) || (bitmap.isRecycled());
			if(!flag){
				bitmap.recycle();
			}
		}
	}
	
	public final void putBitmap(CacheKey key,Bitmap bitmap){
		if (bitmap == null || key == null) {
			return;
		}
		// Writes through to disk before caching the weak reference in memory; putMemoryBitmap
		// skips the disk step.
		BitmapUtils.saveBitmap(key, bitmap);
		WeakReference reference = new WeakReference(bitmap);
		this.memoryCache.put(key, reference);
	}
	
	public final Bitmap getBitmap(CacheKey key){
		Bitmap value = null;
		int j;
		// A key absent from both tiers returns null without calling the disk loader.
		if (!memoryCache.containsKey(key) && ! BitmapUtils.isCached(diskPath(key))) {
			 j = 0;
		}else{
			 j = 1;
		}
		
		if (j == 0) {
			return value;
		}else{
			if (memoryCache.containsKey(key)) {
				WeakReference reference = (WeakReference)
						memoryCache.get(key);
				boolean flag = reference == null
						|| reference.get() == null;
				 if (!flag) {
					 value = (Bitmap)reference.get();
				 }
				 
			}
			// A missing or cleared memory entry falls back to a disk load; the loaded bitmap is
			// not put back into the map.
			if (value == null && BitmapUtils.isCached(diskPath(key))) {
				value = (Bitmap)new WeakReference(BitmapUtils.loadBitmap(key)).get();
			}
		}
		return value;
	}
	
	/**
	 * 把图片放到内存中
	 * */
	public final void putMemoryBitmap(CacheKey key,Bitmap value){
		if (value == null || key == null) {
			return;
		}
		WeakReference reference = new WeakReference(value);
		memoryCache.put(key, reference);
	}
	
	/**
	 * 从内存中获取图片
	 * */
	public final Bitmap getMemoryBitmap(CacheKey key){
		Bitmap bitmap = null;
		if (this.memoryCache.containsKey(key)) {
			WeakReference reference = (WeakReference)this.memoryCache.get(key);
			if(reference != null){
				if(reference.get() != null){
					bitmap = (Bitmap)reference.get();
				}
			}
		}else{
			bitmap = null;
		}
		return bitmap;
	}
}
