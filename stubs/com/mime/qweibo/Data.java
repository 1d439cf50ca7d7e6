/*
 * Stand-in for the Tencent Weibo SDK model (com.mime.qweibo) of one page of posts, which is not
 * published where this build can fetch it: the page's posts (Status) and whether it is the last.
 */
package com.mime.qweibo;

import java.util.List;

public class Data {

	private final List statuses;
	private final boolean lastPage;

	public Data(List statuses, boolean lastPage) {
		this.statuses = statuses;
		this.lastPage = lastPage;
	}

	public List getStatuses() {
		return statuses;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
