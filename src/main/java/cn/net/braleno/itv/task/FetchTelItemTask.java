/*
 * Loads one movie's detail by id through the PortalTask cycle: url() names the item, parse turns
 * the body into a MovieDetail, and deliver hands it with the status to the MovieChangeListener on
 * the UI thread.
 */
package cn.net.braleno.itv.task;

import cn.net.braleno.itv.callback.MovieChangeListener;
import cn.net.braleno.itv.domain.MovieDetail;
import cn.net.braleno.itv.json.MovieParser;

/**
 * 获取一部影片的详细信息及相关影片，由MovieParser.parseMovieDetail解析。
 * 状态0成功，98没有该影片（服务器返回"0"或id为空），99网络错误
 */
public final class FetchTelItemTask extends PortalTask
{
    private MovieChangeListener listener;
    private int movieId;

    public FetchTelItemTask(MovieChangeListener listener, int movieId)
    {
        this.listener = listener;
        this.movieId = movieId;
    }

    String url()
    {
        return "http://portal.example/api/tel_item?id=" + movieId;
    }

    Object parse(String json) throws Exception
    {
        MovieDetail detail = json == null ? null : MovieParser.parseMovieDetail(json);
        // A "0" reply, which arrives as a null json, and a null from parseMovieDetail both end
        // here as status 98.
        if (detail == null)
            status = 98;
        return detail;
    }

    void deliver(Object result)
    {
        listener.notifyChange((MovieDetail) result, status);
    }
}
