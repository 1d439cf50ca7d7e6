/*
 * Shortens one URL through a public HTTPS short-URL API and returns the short form as text to a
 * TextCallback. The constructor URL-encodes the long URL. It also builds an HttpClient with
 * 10-second timeouts, HTTP/1.1, UTF-8, and the default socket factories for http and https,
 * falling back to a plain DefaultHttpClient if that setup throws. shortenUrl reads the response
 * body and extracts url_short; any failure leaves the result null with status 99.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.TextCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class ShortenUrlTask extends AsyncTask
{
    private TextCallback listener;
    private String longUrl;
    private int status;
    private HttpClient client;

    public ShortenUrlTask(TextCallback listener, String longUrl)
    {
        super();
        this.listener = listener;
        try
        {
            // Encoding lets the value sit directly in the query string; every Java platform
            // supports UTF-8, so the raw-URL fallback is not expected to run.
            this.longUrl = URLEncoder.encode(longUrl, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            this.longUrl = longUrl;
        }
        this.status = 0;

        try
        {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            // Used for both the connect timeout and the socket read timeout, in milliseconds.
            int REQUEST_TIMEOUT = 10 * 1000;
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, REQUEST_TIMEOUT);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // Ports 80 and 443 apply when a URL gives no explicit port.
            schemeRegistry.register(new Scheme("https", sf, 443));

            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(cm, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The fallback client uses the library defaults, without the timeouts set above.
            client = new DefaultHttpClient();
        }
    }

    // 截取返回结果中方括号内的对象，读出url_short
    private String shortenUrl()
    {
        String result = null;
        if (isCancelled())
            return result;
        try
        {
            // longUrl is already percent-encoded, so the quotes and braces that MessageFormat
            // treats specially cannot occur in it and it is inserted unchanged.
            HttpGet httpGet = new HttpGet(MessageFormat.format("https://api.weibo.com/2/short_url/shorten.json?source={0}&url_long={1}", "YOUR_APP_KEY", longUrl));
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                // The slice from just after the first '[' to the last ']' must be exactly one JSON
                // object. If the array held two objects, or no ']' followed, parsing or substring
                // would throw and end as status 99.
                if (json.indexOf('[') >= 0)
                {
                    int index = json.indexOf('[');
                    int lastIndex = json.lastIndexOf(']');
                    String info = json.substring(index + 1, lastIndex);
                    JSONObject urlObject = new JSONObject(info);
                    result = urlObject.getString("url_short");
                    return result;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached after a non-200 status, a body without '[', or any exception.
        status = 99;
        return result;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return shortenUrl();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        String result = (String) obj;
        if (isCancelled())
            return;
        listener.onResult(result, status);
    }
}
