/*
 * Posts status text, optionally with a file, through an OAuth-signed TwitterApi. authorize must
 * run first, since it creates the consumer and api both post methods use. Each post sends the text
 * under "status" in a JSON object and returns the api call's int result.
 */
package com.c.a.a;

import com.c.a.a.a.TwitterApi;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

import org.json.JSONObject;

public final class TwitterStatusClient {
	private OAuthConsumer consumer;
	private TwitterApi api;
	
	public void authorize(String p_token, String p_token_secret) {
		consumer = new DefaultOAuthConsumer(
				"YOUR_CONSUMER_KEY",
				"YOUR_CONSUMER_SECRET");// <-- sk
		consumer.setTokenWithSecret(p_token,p_token_secret);
		api = new TwitterApi(consumer);
	}
	
	
	public int postStatus(String p_sdata) {
		/****
		 * param p_sdata 要传递的数据
		 */
		try {
			JSONObject params = new JSONObject();
			params.put("status", p_sdata);
			return api.post("/statuses/update.json", params, "utf-8");
		}  catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	public int postStatusWithImage(String p_sdata,String p_path) {
		/***
		 * param p_sdata 要传递的数据
		 */
		try {
			JSONObject params = new JSONObject();
			params.put("status", p_sdata);
			
			return api.postWithFile("/statuses/upload.json", params, "utf-8",p_path);
		}  catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	// Passes checked exceptions through unchanged without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is erased, so the original throwable is thrown unchanged; the return type only lets
		// callers write throw rethrow(e).
		throw (T) thrown;
	}
}
