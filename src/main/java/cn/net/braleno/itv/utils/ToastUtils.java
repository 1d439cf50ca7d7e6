/*
 * Shows toasts from string resources or plain text. Every path ends in showToastMessage, and
 * showToast uses the short duration.
 */
package cn.net.braleno.itv.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils
{
  public static void showToast(Context context, int resourceId)
  {
    showToastResource(context, resourceId, Toast.LENGTH_SHORT);
  }

  public static void showToastDuration(Context context,
      int resourceId,
      int duration)
  {
    showToastResource(context, resourceId, duration);
  }

  public static void showToastText(Context context, String text, int duration)
  {
    showToastMessage(context, text, duration);
  }

  private static void showToastResource(Context context,
      int resourceId,
      int duration)
  {
    // toString drops any styling spans from the resource text before display.
    CharSequence charSequence = context.getText(resourceId);
    String message = charSequence.toString();
    showToastMessage(context, message, duration);
  }

  private static void showToastMessage(Context context,
      String message,
      int duration)
  {
    // Toast needs a thread with a Looper, normally the main thread.
    Toast toast = Toast.makeText(context, message, duration);
    toast.show();
  }
}
