/*
 * Runs one ADSL query off the main thread. doInBackground builds a GET URL from the encoded
 * action, mobile and account values. It sends the request with an HTTP client created in the
 * constructor and parses a 200 response body into a Subject. Any other status or any exception
 * yields an empty Subject, so the callback gets a non-null result unless the task was cancelled.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.ResultStatusCallback;
import cn.net.braleno.itv.domain.Subject;
import cn.net.braleno.itv.json.ResultParser;
import cn.net.braleno.itv.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * ADSL业务请求任务
 */
public final class AdslQueryTask extends AsyncTask
{
    private ResultStatusCallback callback;
    private HttpClient    httpClient;

    private String        actType;         // 查询类型
    private String        mobile;          // 手机号
    private String        adslUser;        // adsl帐号
    private String        ext;             // EXT参数

    public AdslQueryTask(ResultStatusCallback callback, String actType, String mobile, String adslUser, String ext) {
        this.callback = callback;
        this.actType = actType;
        this.mobile = mobile;
        this.adslUser = adslUser;
        this.ext = ext;
        this.httpClient = NetworkUtils.createHttpClient(10000, 10000, 0x0400);
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null argument into the text "null" before encoding, so a missing
        // value is sent as that word instead of throwing.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private Subject queryAdsl() {
        try {
            // Each value is percent-encoded as UTF-8; a mobile of "138 0000" is sent as 138+0000.
            String apiUrl = "http://adsl.example/adslcontroller/act.htm?act=" + encodeParam(actType) +"&mobile=" + encodeParam(mobile) + "&adslUser=" + encodeParam(adslUser);

            HttpGet request = new HttpGet(apiUrl);
            HttpResponse response = httpClient.execute(request);

            // Only status 200 is parsed; other statuses fall through to the empty Subject below.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String jsonData = EntityUtils.toString(response.getEntity(), "UTF-8");
                return ResultParser.parseResult(jsonData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Subject();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return queryAdsl();
    }

    @Override
    protected final void onPostExecute(Object data) {
        Subject result = (Subject)data;
        // The result is dropped without notifying the callback when the task was cancelled.
        if (!isCancelled()) {
            callback.onResult(result);
        }
    }
}
