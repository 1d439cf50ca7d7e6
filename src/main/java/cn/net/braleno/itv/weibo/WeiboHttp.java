/*
 * Sends requests to a weibo open API through HttpURLConnection and returns the answer as a UTF-8
 * string. get and post both use open for their timeouts and use read to collect the answer. post
 * builds its whole body in memory before signing, so the consumer signs before any byte goes out.
 * In the form branch, the parameters are also given to the consumer so that the signature covers
 * them.
 */
package cn.net.braleno.itv.weibo;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 微博开放平台的HTTP请求：GET，表单或带图片的multipart POST。给了consumer时按OAuth 1.0签名（表单参数计入签名，
 * multipart的不计）。返回应答的正文，错误应答的也返回；网络出错时返回null。
 */
public final class WeiboHttp {

	/**
	 * This fixed marker separates the multipart parts, so it must not appear inside any parameter
	 * value or in the picture bytes.
	 */
	private static final String BOUNDARY = "----itvweibo7d93b1a2c0e5";

	/**
	 * Returns false for null, empty, missing or directory paths, and post then falls back to a
	 * plain form.
	 */
	public static boolean isFile(String path) {
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	/**
	 * No request method is set, so the connection stays a GET. A null result means no answer was
	 * read; an HTTP error status still returns its body.
	 */
	public static String get(String url, OAuthConsumer consumer) {
		try {
			HttpURLConnection conn = open(url);
			if (consumer != null) {
				consumer.sign(conn);
			}
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OAuthException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 有图片文件picPath时以multipart发送，图片的字段名为picField；否则以表单发送params
	 */
	public static String post(String url, Map<String, String> params, String picField, String picPath,
			OAuthConsumer consumer) {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String type;
			if (isFile(picPath)) {
				type = "multipart/form-data; boundary=" + BOUNDARY;
				// Multipart values are written raw, not URL-encoded, and are left out of the
				// signature.
				for (Map.Entry<String, String> param : params.entrySet()) {
					body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
							+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
				}
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + picField
						+ "\"; filename=\"" + new File(picPath).getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// copy reads the picture to its end into the in-memory body and then closes the
				// file stream.
				copy(new FileInputStream(picPath), body);
				// The leading CRLF ends the file part, and the boundary followed by "--" closes
				// the body.
				body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			} else {
				type = "application/x-www-form-urlencoded";
				HttpParameters signed = new HttpParameters();
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> param : params.entrySet()) {
					// For example, {status: "a b", x: "1"} becomes "status=a+b&x=1"; only the
					// first pair is written without '&'.
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
					// The raw key and value go in with percent-encoding turned on, so signpost
					// encodes them for the signature.
					signed.put(param.getKey(), param.getValue(), true);
				}
				body.write(form.toString().getBytes("UTF-8"));
				if (consumer != null) {
					consumer.setAdditionalParameters(signed);
				}
			}
			if (consumer != null) {
				consumer.sign(conn);
			}
			// set after signing: signpost would try to read a form body from the connection, which it can't
			conn.setRequestProperty("Content-Type", type);
			// Writing to the output stream of a doOutput connection makes the request a POST.
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OAuthException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		// At status 400 and above the error stream is read instead, and it can be null; in that
		// case the result is "".
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			copy(in, body);
		}
		conn.disconnect();
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
	}
}
