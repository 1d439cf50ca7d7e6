/*
 * Subject text holder whose position starts at -1 and whose title and subtitle start empty.
 */
package cn.net.braleno.itv.domain;

public final class Subject {
	public int position = -1;
	public String title = "";
	public String subtitle = "";
}
