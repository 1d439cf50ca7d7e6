/*
 * Supplies url, parse and deliver to its PortalTask base: one page is requested, the body parsed
 * into issues, and the list handed to the listener with the status.
 */
package cn.net.braleno.itv.task;

import cn.net.braleno.itv.callback.DynamicListCallback;
import cn.net.braleno.itv.json.NewspaperParser;

import java.util.List;

/**
 * 获取一页影视周报期刊（每页10期，page从1开始，新的在前），由NewspaperParser.parseNewspapers解析。
 * 状态0成功（没有数据时结果为null），99网络错误
 */
public final class FetchColumnTask extends PortalTask
{
    private DynamicListCallback listener;
    private int page;

    public FetchColumnTask(DynamicListCallback listener, int page)
    {
        this.listener = listener;
        this.page = page;
    }

    String url()
    {
        // Offset is page minus one: page 1 sends offset 0.
        return "http://portal.example/api/column_list?num=10&offset=" + (page - 1);
    }

    Object parse(String json) throws Exception
    {
        return json == null ? null : NewspaperParser.parseNewspapers(json);
    }

    void deliver(Object result)
    {
        listener.onResult((List) result, status);
    }
}
