/*
 * Checked exception with a message and, when another exception caused the failure, that cause.
 */
package cn.net.braleno.itv.exception;

/**
 * 下载失败：连接中断、写文件出错或下载的字节数与文件大小不符时抛出
 */
public final class DownloadException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DownloadException(String message)
    {
        super(message);
    }

    public DownloadException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
