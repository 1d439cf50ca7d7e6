/*
 * Runs a web login for one of six services, chosen by the weibo_type extra, and stores the
 * resulting tokens through OAuthDao. onCreate clears cookies, sets up a JavaScript-enabled WebView
 * with this package's clients, and starts a worker thread for the chosen type. The redirect
 * handlers parse the url a service returns. Most of them save the token and report to the handler
 * with what 1 on success or -1 on error, and finish the activity when the login is denied. The
 * static oauthToken and oauthVerifier, together with consumer and provider, carry OAuth state
 * between steps.
 */
package cn.net.braleno.itv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.db.appointment.OAuthDao;

import com.b.a.RenrenRedirectParser;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * 微博登录
 */
public class WeiboLoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by parseOauthParams. Because these are static, every instance shares the values and they
	 * outlive the activity.
	 */
	public static String oauthToken = "";
	public static String oauthVerifier = "";
	/** oauth_type of each weibo_type */
	static final String[] OAUTH_TYPES = { "qq", "sina", "netease", "sohu", "renren", "kaixin" };
	/**
	 * Stays -1 only when there are no extras, and then no login thread starts. If the extras exist
	 * but lack weibo_type, getInt yields 0 and type 0's flow runs.
	 */
	int weiboType = -1;
	String url;
	View loadingBar;
	OAuthDao accountManager;
	WebView webView;
	/** OAuth 1.0a (qq, sohu): the request token, kept from the authorise page to the access token */
	OAuthConsumer consumer;
	OAuthProvider provider;
	private Button goBackButton;
	/**
	 * The redirect handlers report here: what 1 after a token is saved, -1 after an error.
	 */
	Handler handler = new WeiboLoginHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibologin);

		accountManager = new OAuthDao(getApplicationContext());

		loadingBar = findViewById(R.id.loadingbar);
		TextView title = (TextView) findViewById(R.id.title);

		// webview
		webView = (WebView) findViewById(R.id.weibo_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WeiboLoginWebViewClient(this));
		webView.setWebChromeClient(new WeiboLoginChromeClient(this));

		goBackButton = (Button) findViewById(R.id.goback);
		goBackButton.setOnClickListener(this);

		Bundle args = getIntent().getExtras();
		if (args != null) {
			weiboType = args.getInt("weibo_type");
		}
		// Removing every cookie means no earlier login session is carried into this one.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();

		// Each known type sets its title and starts its own Runnable on a new thread; any other
		// value starts nothing.
		switch (weiboType) {
		case 1:
			title.setText(R.string.title_more_weibo_sina);
			new Thread(new WeiboAuthUrlRunnable(this)).start();
			break;
		case 0:
			title.setText(R.string.title_more_weibo_qq);
			new Thread(new TencentAuthUrlRunnable(this)).start();
			break;
		case 2:
			title.setText(R.string.title_more_weibo_netease);
			new Thread(new NeteaseAuthUrlRunnable(this)).start();
			break;
		case 3:
			title.setText(R.string.title_more_weibo_sohu);
			new Thread(new SohuRequestTokenRunnable(this)).start();
			break;
		case 4:
			title.setText(R.string.title_more_renren);
			new Thread(new RenrenAuthUrlRunnable(this)).start();
			break;
		case 5:
			title.setText(R.string.title_more_kaixin);
			new Thread(new KaixinAuthUrlRunnable(this)).start();
			break;
		default:
			break;
		}
	}

	// finishes on a denied login, otherwise continues with the redirect url on a worker thread
	static void handleRenrenRedirect(WeiboLoginActivity activity, String url) {
		Log.i("url", url);
		// A null error fails both equalsIgnoreCase checks, so a redirect without an error
		// continues on a new thread.
		String error = RenrenRedirectParser.parse(url).getString("error");
		// Only access_denied or login_denied, in any letter case, count as a denial and finish the
		// screen.
		if (!"access_denied".equalsIgnoreCase(error) && !"login_denied".equalsIgnoreCase(error)) {
			new Thread(new RenrenRedirectRunnable(activity, url)).start();
		} else {
			activity.finish();
		}
	}

	// reads the first two query values as token and verifier
	public static boolean parseOauthParams(String callbackUrl) {
		boolean parsed = false;
		// Null or empty input returns false without touching the static fields.
		if (!TextUtils.isEmpty(callbackUrl)) {
			// Values are taken by position, not by name: "oauth_token=abc&oauth_verifier=123"
			// gives token abc and verifier 123, while the reverse order would swap them.
			String[] params = callbackUrl.split("&");
			if (params == null || params.length < 2) {
				return parsed;
			}
			String tokenParam = params[0];
			String verifierParam = params[1];
			// Only the part after the first "=" is kept, so "a=b=c" gives b.
			String[] pair = tokenParam.split("=");
			if (pair == null || pair.length < 2) {
				return parsed;
			}
			// The token is stored before the verifier is checked, so a false result can still
			// leave a new token in place.
			oauthToken = pair[1];
			pair = verifierParam.split("=");
			if (pair == null || pair.length < 2) {
				return parsed;
			}
			oauthVerifier = pair[1];
			parsed = true;
		}
		return parsed;
	}

	static void handleSinaRedirect(WeiboLoginActivity activity, String url) {
		Log.i("url", url);
		Bundle values = com.weibo.net.SinaRedirectParser.parse(url);
		String error = values.getString("error");
		String errorCode = values.getString("error_code");
		// Success requires both error and error_code to be absent. The token and expires_in are
		// then saved exactly as received, not converted to an absolute time.
		if (error == null && errorCode == null) {
			String accessToken = values.getString("access_token");
			String expiresIn = values.getString("expires_in");
			activity.accountManager.saveToken("sina", accessToken, "", "", "", expiresIn);
			activity.handler.sendEmptyMessage(1);
		} else if ("access_denied".equals(error)) {
			activity.finish();
		} else {
			activity.handler.sendEmptyMessage(-1);
		}
	}

	static void handleNeteaseRedirect(WeiboLoginActivity activity, String url) {
		Log.i("url", url);
		Bundle values = t4j.NeteaseRedirectParser.parse(url);
		String error = values.getString("error");
		String errorCode = values.getString("error_code");
		if (error == null && errorCode == null) {
			String accessToken = values.getString("access_token");
			String refreshToken = values.getString("refresh_token");
			// expires_in is taken as seconds and turned into milliseconds: 3600 becomes 3,600,000,
			// which is added to the current time. A missing or non-numeric value makes parseLong
			// throw.
			long expiresIn = Long.parseLong(values.getString("expires_in")) * 1000L;
			// stored as absolute expiry time in milliseconds
			activity.accountManager.saveToken("netease", accessToken, "", "", refreshToken,
					String.valueOf(expiresIn + System.currentTimeMillis()));
			activity.handler.sendEmptyMessage(1);
		} else if ("access_denied".equals(error)) {
			activity.finish();
		} else {
			activity.handler.sendEmptyMessage(-1);
		}
	}

	static void startAccessTokenThread(WeiboLoginActivity activity) {
		// The caller goes on without waiting; the Runnable receives the activity to work with.
		new Thread(new AccessTokenRunnable(activity)).start();
	}

	static void handleKaixinRedirect(WeiboLoginActivity activity, String url) {
		Log.i("url", url);
		Bundle values = com.kaixin.connect.KaixinRedirectParser.parse(url);
		String error = values.getString("error");
		// Any error other than access_denied or login_denied, in any letter case, sends -1; those
		// two finish the screen instead.
		if (error != null) {
			if (!"access_denied".equalsIgnoreCase(error) && !"login_denied".equalsIgnoreCase(error)) {
				activity.handler.sendEmptyMessage(-1);
			} else {
				activity.finish();
			}
		} else {
			String accessToken = values.getString("access_token");
			String refreshToken = values.getString("refresh_token");
			// Bundle.getLong returns 0 when expires_in is missing or not stored as a long, and the
			// saved expiry is then just the current time.
			long expiresIn = values.getLong("expires_in") * 1000L;
			// stored as absolute expiry time in milliseconds
			activity.accountManager.saveToken("kaixin", accessToken, "", "", refreshToken,
					String.valueOf(expiresIn + System.currentTimeMillis()));
			activity.handler.sendEmptyMessage(1);
		}
	}

	static void startOAuthTokenThread(WeiboLoginActivity activity) {
		// Starts SohuAccessTokenRunnable on its own thread; the caller does not wait for it.
		new Thread(new SohuAccessTokenRunnable(activity)).start();
	}

	/**
	 * The only listener set in this class is on the goback button, so any click here finishes the
	 * login screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
