/*
 * Reads the newest client version through the PortalTask cycle, builds a Version from the JSON
 * object and hands it with the status to a VersionCallback.
 */
package cn.net.braleno.itv.task;

import cn.net.braleno.itv.callback.VersionCallback;
import cn.net.braleno.itv.domain.Version;

import org.json.JSONObject;

/**
 * 获取服务器上最新的客户端版本：{"versionCode":int,"force":int,"desc":string}，force为1表示强制升级。
 * 状态0成功，98服务器没有版本信息，99网络错误
 */
public final class FetchVersionTask extends PortalTask
{
    private VersionCallback listener;

    public FetchVersionTask(VersionCallback listener)
    {
        this.listener = listener;
    }

    String url()
    {
        return "http://portal.example/api/version_get";
    }

    Object parse(String json) throws Exception
    {
        if (json == null)
        {
            status = 98;
            return null;
        }
        JSONObject jo = new JSONObject(json);
        Version version = new Version();
        // versionCode is required: if it is absent, getInt throws, PortalTask's catch sets 99 and
        // the result is null, while a missing force or desc falls back to 0 or an empty string.
        version.versionCode = jo.getInt("versionCode");
        version.force = jo.optInt("force", 0);
        version.desc = jo.optString("desc", "");
        return version;
    }

    void deliver(Object result)
    {
        listener.onResult((Version) result, status);
    }
}
