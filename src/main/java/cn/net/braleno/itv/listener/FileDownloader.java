/*
 * Reuses ApkDownloader's connection and copy loop, taking the output stream from the Context
 * instead of a file in a directory.
 */
package cn.net.braleno.itv.listener;

import android.content.Context;

import cn.net.braleno.itv.exception.DownloadException;

import java.io.FileNotFoundException;

/**
 * 没有外置存储时使用的下载器：安装包写到应用的files目录，设为所有应用可读，以便安装程序打开。
 */
public final class FileDownloader extends ApkDownloader
{
    public FileDownloader(String url)
    {
        // No directory is passed, since this class writes through openFileOutput and does not call
        // the inherited download(progress).
        super(url, null);
    }

    @SuppressWarnings("deprecation")
    public void download(DownloadProgressListener progress, Context context) throws DownloadException
    {
        try
        {
            write(context.openFileOutput(fileName, Context.MODE_WORLD_READABLE), progress);
        }
        catch (FileNotFoundException e)
        {
            throw new DownloadException("cannot write " + fileName, e);
        }
    }
}
