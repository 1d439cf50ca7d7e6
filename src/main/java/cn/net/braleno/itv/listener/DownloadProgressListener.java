package cn.net.braleno.itv.listener;

/**
 * Implemented to receive the number of bytes downloaded so far.
 */
public abstract interface DownloadProgressListener
{
  public abstract void onProgress(int downloadedBytes);
}
