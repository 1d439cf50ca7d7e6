/*
 * Builds and broadcasts the launcher's install-shortcut intent on its own thread, using the
 * owner's context to resolve the app name, icon and target activity.
 */
package cn.net.braleno.itv.utils;

import android.content.Intent;

import cn.net.braleno.itv.R;

final class ShortcutInstallThread extends Thread
{
  final ShortcutCreator owner;
  private int           appNameRes  = R.string.app_name;
  private String        className;
  private int           iconRes     = R.drawable.icon;

  public ShortcutInstallThread(ShortcutCreator creator, String className)
  {
    super();
    this.owner = creator;
    this.className = className;
  }

  @Override
  public final void run()
  {
    Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

    if (appNameRes > 0)
    {
      shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
          owner.context.getString(appNameRes).trim());
    }

    if (iconRes > 0)
    {
      Intent.ShortcutIconResource iconRes2 = Intent.ShortcutIconResource
          .fromContext(owner.context, iconRes);
      shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
          iconRes2);
    }

    // A false duplicate extra asks the launcher not to add a second shortcut when one already
    // exists.
    shortcutintent.putExtra("duplicate", false);

    // The shortcut opens className in this app with the MAIN action and LAUNCHER category, as a
    // home-screen icon would.
    Intent appIntent = new Intent(Intent.ACTION_MAIN);
    appIntent.setClassName(owner.context
        .getApplicationContext(), className);
    appIntent.addCategory(Intent.CATEGORY_LAUNCHER);

    shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
    owner.context.sendBroadcast(shortcutintent);
  }
}
