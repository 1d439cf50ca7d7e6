/*
 * Maps an account JSON object onto a ProgramInfo by reusing its existing fields, with getString
 * throwing JSONException if any key is missing.
 */
package cn.net.braleno.itv.json;

import cn.net.braleno.itv.domain.ProgramInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountParser {

	public static ProgramInfo parseAccount(JSONObject json) throws JSONException {
		ProgramInfo account = new ProgramInfo();
		// Key-to-field pairs: itv_pwd to startTime, access_account to endTime, access_pwd to
		// imgUrl, relation_desc to content, addr_detail to type.
		account.name = json.getString("itv_account");
		account.startTime = json.getString("itv_pwd");
		account.endTime = json.getString("access_account");
		account.imgUrl = json.getString("access_pwd");
		account.content = json.getString("relation_desc");
		account.type = json.getString("addr_detail");
		return account;
	}
}
