/*
 * Plain mutable holder for one newspaper part, printed as its id and name.
 */
package cn.net.braleno.itv.domain;

public final class NewspaperPart {
	public int columnId, partId;
	public String name, imageUrl, textIntro;

	@Override
	public final String toString() {
		return "id:" + partId + " name:" + name;
	}
}
