/*
 * Loads the weekly ranking lists through the PortalTask cycle and passes the parsed list with the
 * status to a SortListCallback.
 */
package cn.net.braleno.itv.task;

import cn.net.braleno.itv.callback.SortListCallback;
import cn.net.braleno.itv.json.WeeklySortParser;

import java.util.List;

/**
 * 获取每周的点播、回看、直播排行榜（新的一周在前），由WeeklySortParser.parseWeeklySorts解析。
 * 状态0成功（没有数据时结果为null），99网络错误
 */
public final class FetchTopTask extends PortalTask
{
    private SortListCallback listener;

    public FetchTopTask(SortListCallback listener)
    {
        this.listener = listener;
    }

    String url()
    {
        return "http://portal.example/api/top_list";
    }

    Object parse(String json) throws Exception
    {
        // A "0" reply arrives as null and is delivered as a null list with status left at 0.
        return json == null ? null : WeeklySortParser.parseWeeklySorts(json);
    }

    void deliver(Object result)
    {
        listener.onResult((List) result, status);
    }
}
