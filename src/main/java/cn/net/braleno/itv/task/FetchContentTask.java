/*
 * Asks the portal for a playable address for a media url and hands back the trimmed text body with
 * the status.
 */
package cn.net.braleno.itv.task;

import cn.net.braleno.itv.callback.MessageCallback;

import java.net.URLEncoder;

/**
 * 把影片的原始视频地址（media_url）换成播放视频的地址，服务器以纯文本返回该地址。
 * 状态0成功（服务器返回"0"即没有可播放的地址时结果为null），99网络错误
 */
public final class FetchContentTask extends PortalTask
{
    private MessageCallback listener;
    private String mediaUrl;

    public FetchContentTask(MessageCallback listener, String mediaUrl)
    {
        this.listener = listener;
        this.mediaUrl = mediaUrl;
    }

    String url() throws Exception
    {
        // The url is percent-encoded as UTF-8 so its own slashes and query characters stay inside
        // the parameter; encode's checked exception is why url() throws.
        return "http://portal.example/api/content_url?media_url=" + URLEncoder.encode(mediaUrl, "UTF-8");
    }

    Object parse(String json)
    {
        return json == null ? null : json.trim();
    }

    void deliver(Object result)
    {
        listener.onResult((String) result, status);
    }
}
