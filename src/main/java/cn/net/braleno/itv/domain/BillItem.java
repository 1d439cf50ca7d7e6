package cn.net.braleno.itv.domain;

/**
 * One line of the iTV bill: when and how long a programme was watched, and what it cost.
 */
public final class BillItem {
	public String beginTime;
	public String usedTime;
	public String rawDuration;
	/** 访问类型（点播、回看…），列表中显示在节目名后的括号里 */
	public String remark;
	public String programName;
	public String charge;
	/** 实际消费 */
	public String fee;
}
