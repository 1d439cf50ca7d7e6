/*
 * Starts a ShortcutInstallThread that asks the launcher to add a home-screen shortcut for the
 * given activity class.
 */
package cn.net.braleno.itv.utils;

import android.content.Context;

public final class ShortcutCreator
{
  Context context;

  public ShortcutCreator(Context context)
  {
    this.context = context;
  }

  public final void createShortcut(String className)
  {
    (new ShortcutInstallThread(this, className)).start();
  }
}
