/*
 * Requests the sections of one issue by its column id, parses them with NewspaperParser and passes
 * the list and the status to the listener.
 */
package cn.net.braleno.itv.task;

import cn.net.braleno.itv.callback.SectionListCallback;
import cn.net.braleno.itv.json.NewspaperParser;

import java.util.List;

/**
 * 获取一期周报的各个版面，由NewspaperParser.parseNewspaperParts解析。
 * 状态0成功（没有该期时结果为null），99网络错误
 */
public final class FetchPartTask extends PortalTask
{
    private SectionListCallback listener;
    private int columnId;

    public FetchPartTask(SectionListCallback listener, int columnId)
    {
        this.listener = listener;
        this.columnId = columnId;
    }

    String url()
    {
        return "http://portal.example/api/part_list?columnid=" + columnId;
    }

    Object parse(String json) throws Exception
    {
        // A null body gives a null result without reaching the parser.
        return json == null ? null : NewspaperParser.parseNewspaperParts(json);
    }

    void deliver(Object result)
    {
        listener.onResult((List) result, status);
    }
}
