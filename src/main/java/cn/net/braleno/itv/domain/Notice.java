/*
 * Notice data whose content starts empty and whose id starts at 0 until set.
 */
package cn.net.braleno.itv.domain;

public final class Notice
{
  public String content = "";
  public int id = 0;
  public String title;
}
