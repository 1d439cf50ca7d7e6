/*
 * Opens the HTTP connection at construction, so the caller can read statusCode and totalSize
 * before deciding to download, then copies the body to a file. write holds the copy loop and takes
 * any output stream; download only makes the directory and opens the target file for it.
 */
package cn.net.braleno.itv.listener;

import cn.net.braleno.itv.exception.DownloadException;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 升级安装包下载器。构造时即连接url：statusCode为200表示可以下载，404表示连接失败或服务器没有该文件，
 * 201表示服务器没有给出文件大小（无法显示进度和判断下载完成）。download把文件写到目录dir下的fileName，
 * 边写边以累计字节数回调进度，最后一次回调的值等于totalSize；cancelled置为true时停止下载。
 */
public class ApkDownloader
{
    public int statusCode;
    public int totalSize;
    public String fileName;
    /**
     * volatile so a cancel set on another thread is seen by the read loop at its next pass.
     */
    public volatile boolean cancelled = false;
    private File dir;
    private HttpEntity entity;

    public ApkDownloader(String url, File dir)
    {
        this.dir = dir;
        // The text after the last slash: a url ending in /a/b.apk gives b.apk; with no slash the
        // whole url is kept.
        this.fileName = url.substring(url.lastIndexOf('/') + 1);
        try
        {
            HttpResponse response = NetworkUtils.createHttpClient(10000, 10000, 8192).execute(new HttpGet(url));
            entity = response.getEntity();
            // getContentLength gives -1 for an unknown size, which becomes status 201 below.
            totalSize = (int) entity.getContentLength();
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                statusCode = 404;
            else if (totalSize <= 0)
                statusCode = 201;
            else
                statusCode = 200;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // entity stays null here, so write must not run after a 404.
            statusCode = 404;
        }
    }

    public void download(DownloadProgressListener progress) throws DownloadException
    {
        if (!dir.exists() && !dir.mkdirs())
            throw new DownloadException("cannot create " + dir);
        try
        {
            write(new FileOutputStream(new File(dir, fileName)), progress);
        }
        catch (IOException e)
        {
            throw new DownloadException("cannot write " + fileName, e);
        }
    }

    /**
     * 把响应内容写入out；每下载约百分之一报告一次进度
     */
    final void write(OutputStream out, DownloadProgressListener progress) throws DownloadException
    {
        int done = 0;
        int reported = 0;
        try
        {
            InputStream in = entity.getContent();
            try
            {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, n);
                    done += n;
                    // Reports after each step of at least a hundredth of totalSize and once at the
                    // end: for 1000000 bytes, about every 10000 bytes. Under 100 bytes the step is
                    // 0 and every read reports.
                    if (done - reported >= totalSize / 100 || done == totalSize)
                    {
                        reported = done;
                        progress.onProgress(done);
                    }
                }
            }
            finally
            {
                // Both streams close even when a read or write throws.
                in.close();
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new DownloadException("download of " + fileName + " broke off", e);
        }
        // A cancelled download ends without error; a finished one whose byte count differs from
        // totalSize throws.
        if (!cancelled && done != totalSize)
            throw new DownloadException("got " + done + " of " + totalSize + " bytes");
    }
}
