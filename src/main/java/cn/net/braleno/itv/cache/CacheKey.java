/*
 * Identifies a cached image by its URL and a type that ImageCache uses as an index into its
 * subdirectory list, and supplies the file name under that directory.
 */
package cn.net.braleno.itv.cache;

import android.text.TextUtils;

/**
 * 图片缓存key
 * 
 * */
public final class CacheKey {
	
	private String key;//该key对应于保存在本地图片的文件名
	
	private String url;
	
	/**
	 * Default 4 selects ImageCache's "temp" subdirectory when only a key string is given.
	 */
	private int type = 4;
	
	public CacheKey(String key) {
		this.key = key;
	}

	public CacheKey(String url, int type) {
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("url is null");
		}
		this.url = url;
		this.type = type;
		// The file name is the URL's hashCode written in decimal, so it can be negative and then
		// starts with "-".
		this.key = String.valueOf(url.hashCode());
	}

	public final int getType() {
		return type;
	}

	public final String getKey() {
		return key;
	}
	
	public final String getUrl() {
		return url;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CacheKey other = (CacheKey) obj;
		if (type != other.type)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
			return true;
		}
		if(this.url.equals(other.url))
			return true;
		return false;
	}

	/**
	 * Uses the same fields as equals: (31 + type) * 31 plus the URL's hash, so type 0 with a null
	 * URL gives 961; int overflow simply wraps.
	 */
	@Override
	public final int hashCode() {
		int result = 31;
		int hashCode = (31 + this.type) * result;
		if (url != null)
			hashCode += url.hashCode();
		return hashCode;
	}
}
