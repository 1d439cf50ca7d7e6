package cn.net.braleno.itv.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Provides application storage paths
 * 
 * 
 */
public final class StorageUtils {

	/**
	 *ITV工作目录
	 */
	public static String tempFileDir = Environment
			.getExternalStorageDirectory().toString() + File.separator
			+ "itv" + File.separator + "itv_temp_file" + File.separator ;
	
	

	/**
	 * 将字节(Byte)转换为K、M、G
	 * @param bytes
	 * @return
	 */
	public static String formatFileSize(long bytes) {
		String count = "0K";
		DecimalFormat dFormat = new DecimalFormat("#.00");
		// Example: 1536 bytes gives "1.50K", and 3145728 gives "3.00M". Anything under 1024 bytes
		// shows as "0K".
		if (bytes < 1024)// 小于1K，显示为0K
			count = "0K";
		else if (bytes < 1048576)// 小于1M
			count = dFormat.format(bytes / 1024.0) + "K";
		else if (bytes < 1073741824)// 小于1G
			count = dFormat.format(bytes / 1048576.0) + "M";
		else
			count = dFormat.format(bytes / 1073741824.0) + "G";
		return count;
	}

	/**
	 * 获取文件扩展名，默认为jpg
	 * @param url
	 * @return
	 */
	public static String getFileExtension(String url) {
		String extension = "jpg";

		if (!TextUtils.isEmpty(url)) {
			// The query string is cut only when '?' sits after index 0.
			int mark = url.lastIndexOf('?');
			if (mark > 0) {
				url = url.substring(0, mark);
			}

			int start = url.lastIndexOf('/');
			if (start >= 0) {
				url = url.substring(start + 1);
			}

			// Only the last path segment is checked. "a/b/pic.png?x=1" gives "png". A name with
			// other characters, or with no dot, keeps the default "jpg".
			if (url.length() > 0
					&& Pattern.matches(
							"[a-zA-Z_0-9\\.\\-\\(\\)]+", url)) {
				int dotIndex = url.lastIndexOf('.');
				if (dotIndex >= 0) {
					extension = url.substring(dotIndex + 1);
				}
			}
		}

		return extension;
	}

	/**
	 * 清除webkit缓存
	 */
	public static void clearCache() {
		// Only direct entries are deleted. File.delete does not remove a subdirectory that still
		// has content.
		File file = CacheManager.getCacheFileBaseDir();

		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		}

		File[] files = file.listFiles();

		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}

	/**
	 * 删除指定文件或文件夹
	 * @param file
	 * @return
	 */
	public static boolean deleteRecursively(File file) {
		// False when storage is not mounted or a file fails to delete. For a directory its files
		// and those of its subdirectories are deleted; the directories themselves are kept, as the
		// image cache writes into its folders without making them again.
		boolean success = true;

		if (isExternalStorageMounted()) {
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files.length <= 0) {
						success = true;
					} else {
						for (int i = 0; i < files.length; i++) {
							if (files[i].isDirectory()) {
								success = deleteRecursively(files[i]) && success;
							} else {
								success = files[i].delete() && success;
							}
						}
					}
				} else if (file.isFile()) {
					success = file.delete();
				}
			}
		} else {
			success = false;
		}

		return success;
	} 

	/**
	 * 判断是否存在SD卡
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断SDCard是否只读
	 * @return
	 */
	public static boolean isExternalStorageReadOnly() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY);
	}

	/**
	 * 返回指定文件或文件夹大小
	 * @param file
	 * @return
	 */
	public static long getSize(File file) {
		// Sums file lengths recursively. A regular file yields its own length, a path that does
		// not exist 0.
		long size = 0;
		if (file.isFile()) {
			size = file.length();
		} else if (file.exists()) {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getSize(fileList[i]);

				} else {
					size = size + fileList[i].length();

				}
			}
		}
		return size;
	}

	/**
	 * 生成指定类型的文件名
	 * @param fileType
	 * @return
	 */
	public static String generateFileName(String fileType) {
		String fileName = null;

		// The name has one-second resolution, so two calls within the same second return the same
		// name, e.g. "itv_yyyyMMddHHmmss.png".
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date date = new Date();
		fileName = "itv_"+formatter.format(date);
		// A null or blank type falls back to the "jpg" extension.
		if (fileType == null || "".equals(fileType.trim())) {
			fileName += "."
					+ "jpg";//默认存储图片的格式
		} else {
			fileName += "." + fileType;
		}

		return fileName;
	}
	
	/**
	 * 生成带时间后缀文件名
	 * @return
	 */
	public static String generateTimestampName() {
		return "itv_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());  
	}

	/**
	 * 判断文件是否存在
	 * @param filePath
	 * @return
	 */
	public static boolean fileExists(String filePath) {
		return new File(filePath).exists();
	}
	
	/**
	 * 判断文件是否存在并返回该文件
	 * @param filePath
	 * @return
	 */
	public static File getExistingFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return file;
		} else {
			return null;
		}
	}
	
	
	
	/**
	 * 读取字节流
	 * 
	 * @param {String} filePath
	 * @return
	 */
	public static byte[] loadFileBytes(String filePath) {
		byte[] bytes = null;
		// A null or empty path returns null without touching the file system.
		if (!TextUtils.isEmpty(filePath)) {
			File sd = new File(filePath);
			bytes = readFileBytes(sd);
		}
		return bytes;
	}

	/**
	 * 读取文件流
	 * 
	 * @param file
	 * @return
	 */
	private static byte[] readFileBytes(File file) {
		byte[] data = null;
		// Null is returned when the path is not an existing regular file or reading fails. Errors
		// are printed, not thrown.
		if (file != null && file.isFile() && file.exists()) {
			FileInputStream fis = null;
			ByteArrayOutputStream baos = null;
			try {
				fis = new FileInputStream(file);
				baos = new ByteArrayOutputStream();
				// Reads in 2048-byte chunks until read returns -1 at end of file.
				byte[] buffer = new byte[2048];
				int len = 0;
				while ((len = (fis.read(buffer))) != -1) {
					baos.write(buffer, 0, len);
				}
				baos.flush();
				data = baos.toByteArray();

			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	
}
