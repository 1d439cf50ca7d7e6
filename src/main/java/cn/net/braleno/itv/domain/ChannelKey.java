/*
 * Value object keyed on id, name and url together, with null-safe equality and a hash built from
 * the same three fields.
 */
package cn.net.braleno.itv.domain;

public final class ChannelKey {
	public int id;
	public String name;
	public String url;

	public ChannelKey() {
	}

	public ChannelKey(int id, String name, String url) {
		super();
		this.id = id;
		this.name = name;
		this.url = url;
	}

	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChannelKey other = (ChannelKey) obj;
		if (this.id != other.id)
			return false;
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if (!this.name.equals(other.name))
			return false;
		if (this.url == null) {
			if (other.url != null)
				return false;
		} else if (!this.url.equals(other.url))
			return false;
		return true;
	}

	/**
	 * Computes 31*(31*(31+id)+nameHash)+urlHash, using 0 for a null string; e.g. id 5 with both
	 * strings null goes 36, then 1116, then 34596.
	 */
	public final int hashCode() {
		int n = 31;
		int m = n + this.id;
		m = m * 31 + ((this.name == null) ? 0 : this.name.hashCode());
		m = m * 31 + ((this.url == null) ? 0 : this.url.hashCode());
		return m;
	}
}
