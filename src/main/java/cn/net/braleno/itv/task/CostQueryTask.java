/*
 * Posts a bill query for one account and period to a configurable server and returns the parsed
 * bill, as a Category, to a CostQueryListener. The form carries the account number, the month, a
 * date range and an MD5 digest of the verify code. The JSON resultCode picks the outcome: 0 parses
 * the itvcostlist object, 10 or -1 set status -10, 200 or 300 set status -20, and any other code
 * returns null with status 0. A non-200 HTTP response or any exception, including a missing key,
 * gives status 99.
 */
package cn.net.braleno.itv.task;

import android.os.AsyncTask;

import cn.net.braleno.itv.callback.CostQueryListener;
import cn.net.braleno.itv.domain.Category;
import cn.net.braleno.itv.json.BillParser;
import cn.net.braleno.itv.utils.NetworkUtils;
import cn.net.braleno.itv.utils.PasswordEncoder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class CostQueryTask extends AsyncTask
{
    private String accountNumber;
    private String verifyCode;
    private String queryMonth;
    private String beginDate;
    private String endDate;
    private String server;// the query server's address, see ItvInfoStore.getCostQueryServer
    private CostQueryListener listener;
    private int status;
    private HttpClient client;

    public CostQueryTask(CostQueryListener listener, String accountNumber, String verifyCode, String queryMonth, String beginDate, String endDate, String server)
    {
        super();
        this.listener = listener;
        this.status = 0;
        this.accountNumber = accountNumber;
        this.verifyCode = verifyCode;
        this.queryMonth = queryMonth;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.server = server;
        this.client = NetworkUtils.createHttpClient(10000, 10000, 2048);
    }

    private Category queryCost()
    {
        Category result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("acc_nbr", accountNumber));
        params.add(new BasicNameValuePair("query_month", queryMonth));
        params.add(new BasicNameValuePair("begin_date", beginDate));
        params.add(new BasicNameValuePair("end_date", endDate));
        // The verify code is sent only as its MD5 digest, not as typed.
        params.add(new BasicNameValuePair("validateCode", PasswordEncoder.md5(verifyCode)));

        // Cancellation is checked after the form is built but before any network work.
        if (isCancelled())
            return result;
        try
        {
            // server is joined directly to the path, so it must carry scheme and host without a
            // trailing slash; a value ending in "/" would produce "//itv2".
            HttpPost httpPost = new HttpPost(server + "/itv2/ITVListQry");
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = client.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                JSONObject liveObject = new JSONObject(json);
                // getInt throws when resultCode is missing or not numeric, which lands in the
                // catch and yields status 99.
                switch (liveObject.getInt("resultCode"))
                {
                    case 0:
                        result = BillParser.parseBill(liveObject.getJSONObject("itvcostlist"));
                        break;
                    case 10:
                    case -1:
                        status = -10;
                        break;
                    case 200:
                    case 300:
                        status = -20;
                        break;
                }
                // Returning here keeps the status set by the switch from being overwritten with 99
                // below.
                return result;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        status = 99;
        return result;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return queryCost();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        Category result = (Category) obj;
        if (isCancelled())
            return;
        listener.notifyChange(result, status);
    }
}
