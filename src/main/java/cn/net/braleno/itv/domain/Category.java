/*
 * Holds a category's id, name, image url and a raw list of items that starts empty.
 */
package cn.net.braleno.itv.domain;

import java.util.ArrayList;

public final class Category {
	public int id;
	public String name;
	public String imgUrl;
	public ArrayList items = new ArrayList();
}
