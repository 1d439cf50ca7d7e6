/*
 * Reads a status response into a Subject, reusing its fields for the code, message and session id.
 */
package cn.net.braleno.itv.json;

import cn.net.braleno.itv.domain.Subject;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultParser {

	public static Subject parseResult(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		Subject subject = new Subject();
		// Key-to-field pairs: resultCode to position, message to title, sessionId to subtitle.
		subject.position = jo.getInt("resultCode");
		subject.title = jo.getString("message");
		subject.subtitle = jo.getString("sessionId");
		return subject;
	}
}
