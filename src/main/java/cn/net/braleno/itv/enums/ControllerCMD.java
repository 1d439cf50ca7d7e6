/*
 * Enumerates ten controller commands, each with a Chinese display label from getName and a command
 * string from one of two getCmd forms. YWKT is the only constant whose command is built from
 * arguments; its no-argument getCmd returns null. Every other constant has a fixed no-argument
 * command and returns null from the two-argument form. A caller must therefore pick the form that
 * matches the constant, or check for null.
 */
package cn.net.braleno.itv.enums;

public enum ControllerCMD {
	YWKT {

		@Override
		public String getName() {
			return "帐号绑定";
		}

		@Override
		public String getCmd() {
			// YWKT has no fixed command string, so callers must use the two-argument form for this
			// constant.
			return null;
		}

		@Override
		public String getCmd(String cmd, String code) {
			// Joins the two arguments with a comma, e.g. ("A", "123") gives "A,123"; a null
			// argument is appended as the text "null".
			StringBuilder builder = new StringBuilder();
			builder.append(cmd).append(',').append(code);
			return builder.toString();
		}

	},
	YWZX {

		@Override
		public String getName() {
			return "业务注销";
		}

		@Override
		public String getCmd() {
			// YWZX is the only constant whose fixed command differs from its own constant name.
			return "00000";
		}

		@Override
		public String getCmd(String cmd, String code) {
			return null;
		}

	},
	SD {

		@Override
		public String getName() {
			return "锁定";
		}

		@Override
		public String getCmd() {
			// From SD onward, each constant's fixed command equals its own constant name, and its
			// two-argument form returns null.
			return "SD";
		}

		@Override
		public String getCmd(String cmd, String code) {
			return null;
		}

	},
	JS {

		@Override
		public String getName() {
			return "解锁";
		}

		@Override
		public String getCmd() {
			return "JS";
		}

		@Override
		public String getCmd(String cmd, String code) {
			return null;
		}

	},
	XX {

		@Override
		public String getName() {
			return "强制下线";
		}

		@Override
		public String getCmd() {
			return "XX";
		}

		@Override
		public String getCmd(String cmd, String code) {
			return null;
		}

	},
	MMCZ {

		@Override
		public String getName() {
			return "密码重置";
		}

		@Override
		public String getCmd() {
			return "MMCZ";
		}

		@Override
		public String getCmd(String cmd, String code) {
			return null;
		}

	},
	YWCX {

		@Override
		public String getName() {
			return "业务查询";
		}

		@Override
		public String getCmd() {
			return "YWCX";
		}

		@Override
		public String getCmd(String cmd, String code) {
			return null;
		}

	},
	YHZT {

		@Override
		public String getName() {
			return "用户状态";
		}

		@Override
		public String getCmd() {
			return "YHZT";
		}

		@Override
		public String getCmd(String cmd, String code) {
			return null;
		}

	},
	TZ {

		@Override
		public String getName() {
			return "上下线通知开启";
		}

		@Override
		public String getCmd() {
			return "TZ";
		}

		@Override
		public String getCmd(String cmd, String code) {
			return null;
		}

	},
	GBTZ {

		@Override
		public String getName() {
			return "上下线通知关闭";
		}

		@Override
		public String getCmd() {
			return "GBTZ";
		}

		@Override
		public String getCmd(String cmd, String code) {
			return null;
		}

	};

	/**
	 * Only YWKT returns a non-null value from this form.
	 */
	public abstract String getCmd(String cmd, String code);

	/**
	 * Returns null only for YWKT.
	 */
	public abstract String getCmd();

	public abstract String getName();
}
