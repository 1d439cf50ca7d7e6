/*
 * Plain holder of a program's name, type, content, image url and start and end times, all kept as
 * strings.
 */
package cn.net.braleno.itv.domain;

public final class ProgramInfo
{
  public String content;
  public String endTime;
  public String imgUrl;
  public String name;
  public String startTime;
  public String type;
}
