/*
 * Fetches one help entry by id, parses its JSON into an Advert, and delivers it with the status.
 */
package cn.net.braleno.itv.task;

import cn.net.braleno.itv.callback.FeeRecordCallback;
import cn.net.braleno.itv.domain.Advert;

import org.json.JSONObject;

/**
 * 获取帮助页的内容：{"id":int,"title":string(HTML正文),"url":string}。
 * 状态0成功，98没有该帮助内容（服务器返回"0"），99网络错误
 */
public final class FetchIntroTask extends PortalTask
{
    private FeeRecordCallback listener;
    private int helpId;

    public FetchIntroTask(FeeRecordCallback listener, int helpId)
    {
        this.listener = listener;
        this.helpId = helpId;
    }

    String url()
    {
        return "http://portal.example/api/intro_get?id=" + helpId;
    }

    Object parse(String json) throws Exception
    {
        if (json == null)
        {
            // A null body is reported as 98, not as a success with no result.
            status = 98;
            return null;
        }
        JSONObject jo = new JSONObject(json);
        Advert intro = new Advert();
        // getInt and getString throw when id or title is missing; url falls back to an empty
        // string.
        intro.id = jo.getInt("id");
        intro.title = jo.getString("title");
        intro.url = jo.optString("url", "");
        return intro;
    }

    void deliver(Object result)
    {
        listener.onResult((Advert) result, status);
    }
}
