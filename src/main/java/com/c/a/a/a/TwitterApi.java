package com.c.a.a.a;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.http.HttpParameters;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Posts to the api.t.sohu.com open API, each request signed (OAuth 1.0, in the Authorization
 * header) with the consumer it was given, which holds the user's token. Both calls return the
 * HTTP status code.
 */
public final class TwitterApi {
	private static final String BASE_URL = "http://api.t.sohu.com";
	private static final String BOUNDARY = "----sohuapi5f0e6c2b";
	private final OAuthConsumer consumer;

	public TwitterApi(OAuthConsumer consumer) {
		this.consumer = consumer;
	}

	/**
	 * Sends params as a form; they are part of the signature.
	 */
	public int post(String p_path, JSONObject p_params, String p_charset) throws Exception {
		HttpParameters signed = new HttpParameters();
		StringBuilder form = new StringBuilder();
		for (Iterator keys = p_params.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			String value = p_params.getString(key);
			form.append(form.length() == 0 ? "" : "&").append(UrlEncoder.encode(key, p_charset)).append('=')
					.append(UrlEncoder.encode(value, p_charset));
			signed.put(key, value, true);
		}
		consumer.setAdditionalParameters(signed);
		HttpURLConnection conn = open(p_path);
		consumer.sign(conn);
		// set after signing: signpost would try to read the form body from the connection, which it can't
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.write(form.toString().getBytes(p_charset));
		out.close();
		return conn.getResponseCode();
	}

	/**
	 * Sends params and the file (field "pic") as multipart/form-data; only the OAuth parameters are
	 * signed, as OAuth 1.0 signs no multipart body.
	 */
	public int postWithFile(String p_path, JSONObject p_params, String p_charset, String p_filePath)
			throws Exception {
		consumer.setAdditionalParameters(null);
		HttpURLConnection conn = open(p_path);
		consumer.sign(conn);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Iterator keys = p_params.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ p_params.getString(key) + "\r\n").getBytes(p_charset));
		}
		File file = new File(p_filePath);
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(p_charset));
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(p_charset));
		out.close();
		return conn.getResponseCode();
	}

	private static HttpURLConnection open(String p_path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + p_path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		return conn;
	}
}
