/*
 * Requests one page of movies in a category, parses them with MovieParser and passes the list and
 * the status to the listener.
 */
package cn.net.braleno.itv.task;

import cn.net.braleno.itv.callback.ChannelListCallback;
import cn.net.braleno.itv.json.MovieParser;

import java.util.List;

/**
 * 获取一个影片分类的一页影片（每页10部，page从1开始），由MovieParser.parseMovies解析。
 * 状态0成功（没有数据时结果为null），99网络错误
 */
public final class FetchTelItemIdsTask extends PortalTask
{
    private ChannelListCallback listener;
    private int categoryId;
    private int page;

    public FetchTelItemIdsTask(ChannelListCallback listener, int categoryId, int page)
    {
        this.listener = listener;
        this.categoryId = categoryId;
        this.page = page;
    }

    String url()
    {
        // Both the category id and the page go into the query; offset is page minus one, so page 3
        // sends offset 2 with num 10.
        return "http://portal.example/api/tel_item_ids?tel_category_id=" + categoryId + "&num=10&offset=" + (page - 1);
    }

    Object parse(String json) throws Exception
    {
        return json == null ? null : MovieParser.parseMovies(json);
    }

    void deliver(Object result)
    {
        listener.onResult((List) result, status);
    }
}
