/*
 * Keeps app state in the default SharedPreferences under fixed keys: the account JSON, ADSL
 * credentials, timestamps and UI expand flags. Writers commit synchronously, and saveFetchCodeTime
 * and saveAdslAccount return the commit result. getItvInfo parses the stored JSON back through
 * AccountParser.
 */
package cn.net.braleno.itv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import cn.net.braleno.itv.domain.ProgramInfo;
import cn.net.braleno.itv.json.AccountParser;

public final class ItvInfoStore
{
  private SharedPreferences prefs;

  public ItvInfoStore(Context context)
  {
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public final long getFetchCodeTime()
  {
    return this.prefs.getLong("swykq.service.fetchcode_time", 0L);
  }

  public final void saveItvInfo(String json)
  {
    // Null or blank JSON is ignored, leaving any earlier value in place.
    if ((json != null) && (!"".equals(json.trim())))
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putString("itvinfo", json);
      editor.commit();
    }
  }

  public final void saveLong(String name, long value)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putLong(name, value);
    editor.commit();
  }

  public final void saveExpandMore(boolean expand)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putBoolean("is_expand_more_3", expand);
    editor.commit();
  }

  public final void saveExpandSettings(boolean expand, int index)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putBoolean("is_expand_settings_" + index, expand);
    editor.commit();
  }

  public final boolean isExpandSettings(int index)
  {
    // Each index gets its own key, and a section counts as expanded until a false value is saved
    // for it.
    return this.prefs.getBoolean("is_expand_settings_" + index, true);
  }
  
  public final boolean saveFetchCodeTime(long timeMillis)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putLong("swykq.service.fetchcode_time", timeMillis);
    return editor.commit();
  }

  public final boolean saveAdslAccount(String adslMobile, String adslAccount)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putString("swykq.adsl_mobile", adslMobile);
    editor.putString("swykq.adsl_user", adslAccount);
    return editor.commit();
  }

  public final void saveDynamicCreateTime(long time)
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putLong("itvdynamic_createtime", time);
    editor.commit();
  }

  public final String[] getAdslAccount()
  {
    // Index 0 holds the mobile number and index 1 the user name; each is an empty string when
    // absent.
    String[] accounts = new String[2];
    accounts[0] = this.prefs.getString("swykq.adsl_mobile", "");
    accounts[1] = this.prefs.getString("swykq.adsl_user", "");
    return accounts;
  }

  public final long getDynamicCreateTime()
  {
    // Divides the stored value by 1000, so a saved 1500000 reads back as 1500.
    return this.prefs.getLong("itvdynamic_createtime", 0L) / 1000L;
  }

  /** iTV费用查询服务器地址（设置项 cost_query_server） */
  public final String getCostQueryServer()
  {
    // Falls back to a built-in default server when the preference is unset.
    return this.prefs.getString("cost_query_server", "http://203.0.113.10:8080");
  }

  public final boolean isExpandMore()
  {
    return this.prefs.getBoolean("is_expand_more_3", true);
  }

  public final ProgramInfo getItvInfo()
  {
    String json = this.prefs.getString("itvinfo", null);
    ProgramInfo account = null;
    // Returns null when nothing is stored or the JSON fails to parse.
    if (json != null)
      try
      {
        account = AccountParser.parseAccount(new JSONObject(json));
      }
      catch (JSONException ex)
      {
        ex.printStackTrace();
      }
    return account;
  }

  public final void clearItvInfo()
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.remove("itvinfo");
    editor.commit();
  }

  public final boolean checkFirstRun()
  {
    // Returns true only on the first call for these preferences: that call commits false, so every
    // later call returns false.
    boolean firstRun = this.prefs.getBoolean("first_run", true);
    if (firstRun)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean("first_run", false);
      editor.commit();
    }
    return firstRun;
  }
}
