/*
 * Plain data holder for an advert with an id, a title and a url.
 */
package cn.net.braleno.itv.domain;

public final class Advert
{
  public int id;
  public String title;
  public String url;
}
