/*
 * StubServer: a local stand-in for the iTV app's own server, which cannot be had here. It is not
 * that server's code: it is written from the app's callers (task/*, service/*, json/*) and answers
 * every URL they call on the placeholder hosts portal.example, media.example, images.example,
 * itv.example, guide.example and adsl.example (mapped to 127.0.0.1 in /etc/hosts), and the bill
 * query that CostQueryTask sends to its configured address. Answers are built from the plain
 * files in stubs/data/ (filtered, paged and looked up per request); a bound account's binding and
 * lock state are kept in memory until the server stops.
 *
 * Run from the repository root (port 80 needs root):  java stubs/StubServer.java
 * JDK only (com.sun.net.httpserver). Listens on 127.0.0.1:80 and logs one line per request.
 * Adding a route: one route("/path", StubServer::handler) line in routes() and a handler method.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	static final Path DATA = Path.of("stubs", "data").toAbsolutePath();
	static final String TEXT = "text/plain; charset=UTF-8";
	/** Every listener's requests run on this one thread, so the state below needs no locks. */
	static final ExecutorService ONE_THREAD = Executors.newSingleThreadExecutor();
	static final Map<String, Route> ROUTES = new LinkedHashMap<>();

	// ---- data (stubs/data/*.tsv: tab-separated, '#' lines are comments) ----
	record Programme(String day, int channel, String time, String name) {}
	record Category(int id, String name, String img) {}
	record News(int id, long createtime, String type, String title, String img, String start, String stop, String content) {}
	record BillItem(String account, int monthsAgo, int day, String time, String used, String raw, String access, String content, String charge, String fee1) {}
	/** An iTV account; mobile (the phone it is bound to, null when unbound) and locked change at run time. */
	static final class Account {
		final String itv, pwd, accessAccount, accessPwd, name, relation, addr;
		String mobile;
		boolean locked;
		Account(String[] c) {
			itv = c[0]; pwd = c[1]; accessAccount = c[2]; accessPwd = c[3]; name = c[4]; relation = c[5]; addr = c[6];
			mobile = "-".equals(c[7]) ? null : c[7];
			locked = "1".equals(c[8]);
		}
	}

	static final Map<Integer, String> CHANNELS = new LinkedHashMap<>();
	static List<Programme> PROGRAMMES;
	static List<Category> CATEGORIES;
	static List<News> NEWS;
	static List<BillItem> BILL;
	/** By upper-case iTV account. */
	static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		load();
		routes();
		serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
		// HTTPS (port 443) for the social network API stand-ins
		serveHttps(args);
		System.out.println("StubServer: listening on 127.0.0.1:80, data in " + DATA);
	}

	static void serve(HttpServer server) {
		server.createContext("/", StubServer::dispatch);
		server.setExecutor(ONE_THREAD);
		server.start();
	}

	/**
	 * A key starting with '/' matches the path on any host; otherwise it is host + path (e.g.
	 * "api.weibo.com/2/short_url/shorten.json"). A key ending in '/' matches everything below it,
	 * and the handler finds the remainder in q.rest.
	 */
	static void routes() {
		route("/index.php/api/channel_list", StubServer::channelList);
		route("/api/category_quary", StubServer::categories);
		route("/api/news_get", StubServer::news);
		route("/source/upload/", q -> q.file(DATA.resolve("upload"), q.rest));
		route("/ITV/", q -> q.file(DATA.resolve("ITV"), q.rest));
		route("/intro/", q -> q.file(DATA.resolve("intro"), q.rest + ".html"));
		route("/adslcontroller/act.htm", StubServer::adslAct);
		route("/itv2/ITVListQry", StubServer::costQuery);

		// --- routes of task/Fetch*Task, SubmitFeedbackTask, QueryItvInfoTask, RequestCodeTask, RegisterAdslTask ---
		loadTaskData();
		route("/api/version_get", StubServer::versionGet);
		route("/api/intro_get", StubServer::introGet);
		route("/api/feedback_add", StubServer::feedbackAdd);
		route("/api/tel_item_ids", StubServer::telItemIds);
		route("/api/tel_item", StubServer::telItem);
		route("/api/content_url", StubServer::contentUrl);
		route("/api/top_list", StubServer::topList);
		route("/api/column_list", StubServer::columnList);
		route("/api/part_list", StubServer::partList);
		route("/adslcontroller/itvinfo.htm", StubServer::itvInfo);
		route("/adslcontroller/sendcode.htm", StubServer::sendCode);
		route("/adslcontroller/register.htm", StubServer::register);
		route("/adslcontroller/sms_outbox", StubServer::smsOutbox);

		// --- social network API stand-ins ---
		// OAuth 1.0a token endpoints and authorise pages (qq, sohu), OAuth 2.0 authorise pages (implicit grant) and refresh
		for (String host : new String[] { "open.t.qq.com/cgi-bin/", "api.t.sohu.com/oauth/" }) {
			route(host + "request_token", StubServer::requestToken);
			route(host + "authorize", StubServer::authorize);
			route(host + "access_token", StubServer::accessToken);
		}
		for (String page : new String[] { "api.weibo.com/oauth2/authorize", "api.t.163.com/oauth2/authorize", "graph.renren.com/oauth/authorize", "api.kaixin001.com/oauth2/authorize" })
			route(page, StubServer::authorize);
		route("api.t.163.com/oauth2/access_token", StubServer::refreshToken);
		route("api.kaixin001.com/oauth2/access_token", StubServer::refreshToken);
		// posts (kept), Tencent's search over them, their pictures
		route("open.t.qq.com/api/t/add", StubServer::qqPost);
		route("open.t.qq.com/api/t/add_pic", StubServer::qqPost);
		route("open.t.qq.com/api/search/t", StubServer::qqSearch);
		route("open.t.qq.com/pic/", StubServer::qqPicture);
		route("api.t.sohu.com/statuses/update.json", StubServer::sohuPost);
		route("api.t.sohu.com/statuses/upload.json", StubServer::sohuPost);
		for (String post : new String[] { "api.weibo.com/2/statuses/update.json", "api.weibo.com/2/statuses/upload.json", "api.t.163.com/statuses/update.json",
				"api.t.163.com/statuses/upload.json", "api.renren.com/v2/status/put", "api.renren.com/v2/photo/upload", "api.kaixin001.com/records/add.json" })
			route(post, StubServer::oauth2Post);
		route("api.renren.com/v2/user/login/get", StubServer::renrenUser);
		route("api.weibo.com/2/short_url/shorten.json", StubServer::shortenUrl);

	}

	static void route(String key, Route handler) {
		ROUTES.put(key, handler);
	}

	// ---- handlers ----

	/** ChannelListTask: the channels with their programmes on day 0 (today), 1 or 2; "0" when the day has none. */
	static void channelList(Req q) throws IOException {
		String day = q.param("day", "0");
		List<Object> channels = new ArrayList<>();
		CHANNELS.forEach((id, name) -> {
			List<Object> data = PROGRAMMES.stream().filter(p -> p.day().equals(day) && p.channel() == id)
					.map(p -> (Object) obj("tvProgram", p.name(), "playTime", p.time())).toList();
			if (!data.isEmpty())
				channels.add(obj("id", id, "name", name, "data", data));
		});
		if (channels.isEmpty())
			q.text("0");
		else
			q.json(obj("channel", channels));
	}

	/** CategoryListTask: every movie category (the key really is "date"); "0" when there are none. */
	static void categories(Req q) throws IOException {
		if (CATEGORIES.isEmpty()) {
			q.text("0");
			return;
		}
		q.json(obj("date", CATEGORIES.stream().map(c -> (Object) obj("tel_category_id", c.id(), "img_url", c.img(), "category_name", c.name())).toList()));
	}

	/**
	 * NewsTask, NewsListTask, PushService: the items newer than createtime (seconds), newest first,
	 * page offset (0-based) of num items; img=1 keeps only items with a picture. "0" when none.
	 */
	static void news(Req q) throws IOException {
		long after = Long.parseLong(q.param("createtime", "0"));
		int num = Integer.parseInt(q.param("num", "10"));
		int page = Integer.parseInt(q.param("offset", "0"));
		boolean withPicture = "1".equals(q.param("img", "0"));
		List<Object> items = NEWS.stream()
				.filter(n -> n.createtime() > after && (!withPicture || !n.img().isEmpty()))
				.skip((long) page * num).limit(num)
				.map(n -> (Object) obj("id", n.id(), "content", n.content(), "createtime", n.createtime(), "starttime", n.start(),
						"stoptime", n.stop(), "title", n.title(), "img_url", n.img(), "type", n.type()))
				.toList();
		if (items.isEmpty())
			q.text("0");
		else
			q.json(obj("data", items));
	}

	/**
	 * AdslQueryTask: act SD locks (203), JS unlocks (204), YWZX unbinds (212) the iTV account
	 * adslUser bound to this mobile. Other codes carry the message that the app shows.
	 */
	static void adslAct(Req q) throws IOException {
		Account a = ACCOUNTS.get(q.param("adslUser", "").toUpperCase());
		if (a == null) {
			q.json(adslResult(q, 210, "该iTV账号不存在"));
		} else if (a.mobile == null || !a.mobile.equals(q.param("mobile", ""))) {
			q.json(adslResult(q, 211, "该手机号码未绑定此iTV账号，请先绑定"));
		} else {
			switch (q.param("act", "")) {
			case "SD" -> { a.locked = true; q.json(adslResult(q, 203, "锁定成功")); }
			case "JS" -> { a.locked = false; q.json(adslResult(q, 204, "解锁成功")); }
			case "YWZX" -> { a.mobile = null; q.json(adslResult(q, 212, "解除绑定成功")); }
			default -> q.json(adslResult(q, 300, "不支持的操作：" + q.param("act", "")));
			}
		}
	}

	static Map<String, Object> adslResult(Req q, int code, String message) {
		return obj("resultCode", code, "message", message, "sessionId", q.session());
	}

	/**
	 * CostQueryTask (POST form): the bill items of acc_nbr in month query_month (yyyyMM) from day
	 * begin_date to end_date, up to now, with their total. validateCode is the md5 of the
	 * password. An unknown account gives -1, a wrong password 10, a bad month or day 300.
	 */
	static void costQuery(Req q) throws IOException {
		Account a = ACCOUNTS.get(q.param("acc_nbr", "").toUpperCase());
		if (a == null) {
			q.json(obj("resultCode", -1));
			return;
		}
		if (!md5(a.pwd).equals(q.param("validateCode", ""))) {
			q.json(obj("resultCode", 10));
			return;
		}
		YearMonth month;
		int from, to;
		try {
			month = YearMonth.parse(q.param("query_month", ""), DateTimeFormatter.ofPattern("yyyyMM"));
			from = Integer.parseInt(q.param("begin_date", ""));
			to = Integer.parseInt(q.param("end_date", ""));
		} catch (RuntimeException e) {
			q.json(obj("resultCode", 300));
			return;
		}
		List<Object> items = new ArrayList<>();
		BigDecimal total = BigDecimal.ZERO;
		for (BillItem b : BILL) {
			LocalDateTime t = YearMonth.now().minusMonths(b.monthsAgo()).atDay(b.day()).atTime(LocalTime.parse(b.time()));
			if (b.account().equalsIgnoreCase(a.itv) && YearMonth.from(t).equals(month) && t.getDayOfMonth() >= from
					&& t.getDayOfMonth() <= to && t.isBefore(LocalDateTime.now())) {
				items.add(obj("begion_time", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "used_time", b.used(),
						"raw_duration", b.raw(), "access_type", b.access(), "content", b.content(), "charge", b.charge(), "fee1", b.fee1()));
				total = total.add(new BigDecimal(b.fee1()));
			}
		}
		q.json(obj("resultCode", 0, "itvcostlist",
				obj("total_fee", total.setScale(2).toPlainString(), "acct_name", a.name, "detail_num", items.size(), "items", items)));
	}

	// ---- handlers of task/Fetch*Task, SubmitFeedbackTask, QueryItvInfoTask, RequestCodeTask, RegisterAdslTask ----

	record Version(int code, int force, String desc) {}
	record Help(int id, String url, String body) {}
	record Movie(int id, int category, String title, String smallpic, long created, String online, String director, String star,
			String intro, String pic, String media, String play, int pk, int like, int unlike) {}
	record Top(String start, String end, String list, String type, String title, int times, double runtime) {}
	record Column(int id, String name, String img, String bigImg, String created) {}
	record Part(int column, int id, String name, String img, String text) {}
	/** An SMS code sent to a mobile, kept until it is used for a binding. */
	record SmsCode(String code, long sentAt) {}

	static List<Version> VERSIONS;
	static List<Help> HELPS;
	static List<Movie> MOVIES;
	static List<Top> TOPS;
	static List<Column> COLUMNS;
	static List<Part> PARTS;
	/** The last code sent to each mobile. */
	static final Map<String, SmsCode> SMS = new HashMap<>();

	static void loadTaskData() {
		try {
			VERSIONS = rows("versions.tsv", c -> new Version(Integer.parseInt(c[0]), Integer.parseInt(c[1]), c[2].replace("\\r", "\r")));
			HELPS = rows("help.tsv", c -> new Help(Integer.parseInt(c[0]), c[1], c[2]));
			MOVIES = new ArrayList<>(rows("movies.tsv", c -> new Movie(Integer.parseInt(c[0]), Integer.parseInt(c[1]), c[2], c[3], Long.parseLong(c[4]),
					c[5], c[6], c[7], c[8], c[9], c[10], c[11], Integer.parseInt(c[12]), Integer.parseInt(c[13]), Integer.parseInt(c[14]))));
			MOVIES.sort(Comparator.comparingLong(Movie::created).reversed());
			TOPS = new ArrayList<>(rows("tops.tsv", c -> new Top(c[0], c[1], c[2], c[3], c[4], Integer.parseInt(c[5]), Double.parseDouble(c[6]))));
			TOPS.sort(Comparator.comparing(Top::start).reversed().thenComparing(Comparator.comparingInt(Top::times).reversed()));
			COLUMNS = new ArrayList<>(rows("columns.tsv", c -> new Column(Integer.parseInt(c[0]), c[1], c[2], c[3], c[4])));
			COLUMNS.sort(Comparator.comparing(Column::created).reversed());
			PARTS = rows("parts.tsv", c -> new Part(Integer.parseInt(c[0]), Integer.parseInt(c[1]), c[2], c[3], c[4].replace("\\r", "\r")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Page offset (0-based) of num items of the list, or "0" when that page is empty. */
	static <T> void page(Req q, String key, List<T> all, Function<T, Object> item) throws IOException {
		int num = Integer.parseInt(q.param("num", "10"));
		int offset = Integer.parseInt(q.param("offset", "0"));
		List<Object> items = all.stream().skip((long) offset * num).limit(num).map(item).toList();
		if (items.isEmpty())
			q.text("0");
		else
			q.json(obj(key, items));
	}

	/** FetchVersionTask: the newest version; "0" when none is listed. */
	static void versionGet(Req q) throws IOException {
		VERSIONS.stream().max(Comparator.comparingInt(Version::code)).ifPresentOrElse(
				v -> send(q, obj("versionCode", v.code(), "force", v.force(), "desc", v.desc())), () -> send(q, "0"));
	}

	/** FetchIntroTask: the help page with this id (its HTML body is the title); "0" for an unknown id. */
	static void introGet(Req q) throws IOException {
		String id = q.param("id", "");
		HELPS.stream().filter(h -> String.valueOf(h.id()).equals(id)).findFirst().ifPresentOrElse(
				h -> send(q, obj("id", h.id(), "title", h.body(), "url", h.url())), () -> send(q, "0"));
	}

	/** SubmitFeedbackTask (POST form): logs content, mobile and email and answers "1"; "0" when the content is empty. */
	static void feedbackAdd(Req q) throws IOException {
		String content = q.param("content", "").trim();
		if (content.isEmpty()) {
			q.text("0");
			return;
		}
		System.out.println("feedback: " + List.of(content, q.param("mobile", ""), q.param("email", "")));
		q.text("1");
	}

	static Map<String, Object> movieItem(Movie m) {
		return obj("id", m.id(), "title", m.title(), "smallpic_url", m.smallpic(), "create_time", m.created());
	}

	/** FetchTelItemIdsTask: a page of the category's movies, newest first (the key really is "date"). */
	static void telItemIds(Req q) throws IOException {
		String category = q.param("tel_category_id", "");
		page(q, "date", MOVIES.stream().filter(m -> String.valueOf(m.category()).equals(category)).toList(), StubServer::movieItem);
	}

	/** FetchTelItemTask: the movie's detail and up to 4 other movies of its category; "0" for an unknown id. */
	static void telItem(Req q) throws IOException {
		String id = q.param("id", "");
		Movie m = MOVIES.stream().filter(x -> String.valueOf(x.id()).equals(id)).findFirst().orElse(null);
		if (m == null) {
			q.text("0");
			return;
		}
		List<Object> related = MOVIES.stream().filter(x -> x.category() == m.category() && x.id() != m.id()).limit(4)
				.<Object>map(StubServer::movieItem).toList();
		q.json(obj("data", List.of(obj("id", m.id(), "title", m.title(), "online_date", m.online(), "director", m.director(), "star", m.star(),
				"intro", m.intro(), "pic_url", m.pic(), "media_url", m.media(), "pk_id", m.pk(), "like_num", m.like(), "unlike_num", m.unlike())),
				"related", related));
	}

	/** FetchContentTask: the play address of a movie's media_url, as plain text; "0" when no movie has it. */
	static void contentUrl(Req q) throws IOException {
		String media = q.param("media_url", "");
		q.text(MOVIES.stream().filter(m -> m.media().equals(media)).map(Movie::play).findFirst().orElse("0"));
	}

	/** FetchTopTask: a bare array of weeks, newest first, each with its VOD, TVOD and TV lists by times; "0" when empty. */
	static void topList(Req q) throws IOException {
		Map<String, Map<String, Object>> weeks = new LinkedHashMap<>();
		for (Top t : TOPS) {
			Map<String, Object> week = weeks.computeIfAbsent(t.start(), k -> obj("start_time", t.start(), "end_time", t.end(), "content", new LinkedHashMap<>()));
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> content = (Map<String, List<Object>>) week.get("content");
			content.computeIfAbsent(t.list(), k -> new ArrayList<>())
					.add(obj("content_type", t.type(), "title", t.title(), "times", t.times(), "runtime", t.runtime()));
		}
		if (weeks.isEmpty())
			q.text("0");
		else
			q.json(weeks.values());
	}

	/** FetchColumnTask: a page of the weekly newspaper's issues, newest first. */
	static void columnList(Req q) throws IOException {
		page(q, "data", COLUMNS, c -> obj("columnid", c.id(), "name", c.name(), "img_url", c.img(), "big_img_url", c.bigImg(), "createtime", c.created()));
	}

	/** FetchPartTask: the pages of issue columnid; "0" for an unknown issue or one without pages. */
	static void partList(Req q) throws IOException {
		String column = q.param("columnid", "");
		List<Object> parts = PARTS.stream().filter(p -> String.valueOf(p.column()).equals(column))
				.map(p -> (Object) obj("partid", p.id(), "name", p.name(), "img_url", p.img(), "textintro", p.text(), "columnid", p.column())).toList();
		if (parts.isEmpty())
			q.text("0");
		else
			q.json(obj("data", parts));
	}

	/**
	 * QueryItvInfoTask (POST form): the iTV account acc_nbr if validateCode is the md5 of its
	 * password. An unknown account gives -1, a wrong password 10.
	 */
	static void itvInfo(Req q) throws IOException {
		Account a = ACCOUNTS.get(q.param("acc_nbr", "").toUpperCase());
		if (a == null)
			q.json(obj("resultCode", -1));
		else if (!md5(a.pwd).equals(q.param("validateCode", "")))
			q.json(obj("resultCode", 10));
		else
			q.json(obj("resultCode", 0, "itvinfo", obj("itv_account", a.itv, "itv_pwd", a.pwd, "access_account", a.accessAccount,
					"access_pwd", a.accessPwd, "relation_desc", a.relation, "addr_detail", a.addr)));
	}

	/** RequestCodeTask: "sends" a new 6-digit code to the mobile (kept for it; see sms_outbox): 200, or 301 for a number that can't get SMS. */
	static void sendCode(Req q) throws IOException {
		String mobile = q.param("mobile", "");
		if (!mobile.matches("1\\d{10}")) {
			q.json(adslResult(q, 301, "短信验证码发送失败"));
			return;
		}
		String code = String.format("%06d", new SecureRandom().nextInt(1000000));
		SMS.put(mobile, new SmsCode(code, System.currentTimeMillis()));
		System.out.println("SMS to " + mobile + ": 您的iTV账号绑定验证码为" + code);
		q.json(adslResult(q, 200, "短信验证码已发送"));
	}

	/** Stand-in for the handset: the last code sent to the mobile, "0" when none. */
	static void smsOutbox(Req q) throws IOException {
		SmsCode sms = SMS.get(q.param("mobile", ""));
		q.text(sms == null ? "0" : sms.code());
	}

	/**
	 * RegisterAdslTask (POST form): binds the iTV account adslUser (password md5 in validateCode)
	 * to the mobile with the code sent to it in the last 20 minutes: 200 bound, 220 already bound
	 * to this mobile (verified); 302 wrong code, 303 code expired, 210 wrong account or password,
	 * 213 bound to another mobile.
	 */
	static void register(Req q) throws IOException {
		String mobile = q.param("mobile", "");
		SmsCode sms = SMS.get(mobile);
		Account a = ACCOUNTS.get(q.param("adslUser", "").toUpperCase());
		if (sms == null || !sms.code().equals(q.param("code", "")))
			q.json(adslResult(q, 302, "短信验证码错误"));
		else if (System.currentTimeMillis() - sms.sentAt() > 20 * 60 * 1000)
			q.json(adslResult(q, 303, "短信验证码已过期,请重新获取"));
		else if (a == null || !md5(a.pwd).equals(q.param("validateCode", "")))
			q.json(adslResult(q, 210, "iTV账号或密码错误"));
		else if (mobile.equals(a.mobile))
			q.json(adslResult(q, 220, "账号验证通过"));
		else if (a.mobile != null)
			q.json(adslResult(q, 213, "该iTV账号已绑定其他手机号码"));
		else {
			a.mobile = mobile;
			SMS.remove(mobile);
			q.json(adslResult(q, 200, "账号绑定成功"));
		}
	}

	/** A reply from inside a lambda: JSON for a map, text for a string. */
	static void send(Req q, Object body) {
		try {
			if (body instanceof String s)
				q.text(s);
			else
				q.json(body);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- social network API stand-ins (open.t.qq.com, api.weibo.com, api.t.163.com, api.t.sohu.com, graph.renren.com,
	// api.renren.com, api.kaixin001.com): tokens they grant, posts they keep, Tencent's search over them, Sina's short URLs ----

	/** A user's grant on one network, by access token: the token's secret (OAuth 1.0a) or refresh token (OAuth 2.0). */
	record Grant(String network, String user, String secret, String refresh) {}
	/** An OAuth 1.0a request token: its network, secret and callback; user and verifier once authorised. */
	static final class RequestToken {
		String network, secret, callback, user, verifier;
	}
	record Post(int id, String network, String user, String text, byte[] pic, long time) {}

	static final Map<String, Grant> GRANTS = new HashMap<>();
	static final Map<String, RequestToken> REQUEST_TOKENS = new HashMap<>();
	static final List<Post> POSTS = new ArrayList<>();
	/** Short code by long URL. */
	static final Map<String, String> SHORT_URLS = new HashMap<>();

	static String network(Req q) {
		return switch (q.host) {
		case "open.t.qq.com" -> "qq";
		case "api.weibo.com" -> "sina";
		case "api.t.163.com" -> "netease";
		case "api.t.sohu.com" -> "sohu";
		case "graph.renren.com", "api.renren.com" -> "renren";
		case "api.kaixin001.com" -> "kaixin";
		default -> q.host;
		};
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The grant of this network's access token, or null. */
	static Grant grant(Req q, String accessToken) {
		Grant g = accessToken == null ? null : GRANTS.get(accessToken);
		return g != null && g.network().equals(network(q)) ? g : null;
	}

	/** The request's OAuth 1.0 parameters (Authorization header, else query or form). */
	static Map<String, String> oauth(Req q) {
		Map<String, String> o = new HashMap<>(q.params);
		String h = q.ex.getRequestHeaders().getFirst("Authorization");
		if (h != null && h.startsWith("OAuth "))
			for (String p : h.substring(6).split(",")) {
				int eq = p.indexOf('=');
				if (eq > 0)
					o.put(p.substring(0, eq).trim(), URLDecoder.decode(p.substring(eq + 1).trim().replace("\"", ""), StandardCharsets.UTF_8));
			}
		return o;
	}

	/** Reads a multipart/form-data body: text fields go into q.params, the files are returned by field name. */
	static Map<String, byte[]> multipart(Req q) throws IOException {
		Map<String, byte[]> files = new HashMap<>();
		String type = q.ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data"))
			return files;
		byte[] body = q.ex.getRequestBody().readAllBytes();
		String s = new String(body, StandardCharsets.ISO_8859_1), boundary = "--" + type.replaceFirst(".*boundary=", "");
		for (int at = s.indexOf(boundary), next; at >= 0 && (next = s.indexOf("\r\n" + boundary, at + boundary.length())) > 0; at = next + 2) {
			int head = at + boundary.length() + 2, end = s.indexOf("\r\n\r\n", head);
			String headers = new String(body, head, end - head, StandardCharsets.UTF_8);
			String name = headers.replaceFirst("(?s).*?; name=\"([^\"]*)\".*", "$1");
			byte[] value = Arrays.copyOfRange(body, end + 4, next);
			if (headers.contains("filename="))
				files.put(name, value);
			else
				q.params.put(name, new String(value, StandardCharsets.UTF_8));
		}
		return files;
	}

	/** OAuth 1.0a: a request token for the consumer, to be authorised and sent back to oauth_callback. */
	static void requestToken(Req q) throws IOException {
		Map<String, String> o = oauth(q);
		if (o.get("oauth_consumer_key") == null || o.get("oauth_signature") == null || o.get("oauth_callback") == null) {
			q.send(401, TEXT, "unsigned request or no oauth_callback");
			return;
		}
		RequestToken rt = new RequestToken();
		rt.network = network(q);
		rt.secret = newToken();
		rt.callback = o.get("oauth_callback");
		String token = newToken();
		REQUEST_TOKENS.put(token, rt);
		q.text("oauth_token=" + token + "&oauth_token_secret=" + rt.secret + "&oauth_callback_confirmed=true");
	}

	/**
	 * The page where the user (param user, default itv_user) signs in and allows the app, allowing at once:
	 * OAuth 1.0a redirects to the request token's callback with oauth_token and oauth_verifier; OAuth 2.0
	 * (response_type=token) to redirect_uri with a new access token in the fragment.
	 */
	static void authorize(Req q) throws IOException {
		String user = q.param("user", "itv_user"), token = q.param("oauth_token", ""), redirect = q.param("redirect_uri", "");
		RequestToken rt = REQUEST_TOKENS.get(token);
		String location;
		if (rt != null && rt.network.equals(network(q))) {
			rt.user = user;
			rt.verifier = newToken().substring(0, 8);
			location = rt.callback + (rt.callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + rt.verifier;
		} else if ("token".equals(q.param("response_type", "")) && !redirect.isEmpty()) {
			String access = newToken(), refresh = newToken();
			GRANTS.put(access, new Grant(network(q), user, "", refresh));
			location = redirect + "#access_token=" + access + "&expires_in=3600&refresh_token=" + refresh;
		} else {
			q.send(400, TEXT, "unknown oauth_token, or no response_type=token and redirect_uri");
			return;
		}
		q.ex.getResponseHeaders().set("Location", location);
		q.send(302, TEXT, "");
	}

	/** OAuth 1.0a: the access token for an authorised request token and its verifier, with the user's name. */
	static void accessToken(Req q) throws IOException {
		Map<String, String> o = oauth(q);
		RequestToken rt = REQUEST_TOKENS.get(o.getOrDefault("oauth_token", ""));
		if (rt == null || rt.verifier == null || !rt.verifier.equals(o.get("oauth_verifier"))) {
			q.send(401, TEXT, "request token not authorised or wrong verifier");
			return;
		}
		REQUEST_TOKENS.remove(o.get("oauth_token"));
		String access = newToken(), secret = newToken();
		GRANTS.put(access, new Grant(rt.network, rt.user, secret, ""));
		q.text("oauth_token=" + access + "&oauth_token_secret=" + secret + "&name=" + URLEncoder.encode(rt.user, StandardCharsets.UTF_8));
	}

	/** OAuth 2.0 grant_type=refresh_token: a new token pair in place of the old one. */
	static void refreshToken(Req q) throws IOException {
		String refresh = q.param("refresh_token", "");
		Map.Entry<String, Grant> old = GRANTS.entrySet().stream()
				.filter(e -> e.getValue().network().equals(network(q)) && e.getValue().refresh().equals(refresh)).findFirst().orElse(null);
		if (!"refresh_token".equals(q.param("grant_type", "")) || old == null) {
			q.send(400, "application/json; charset=UTF-8", json(obj("error", "invalid_grant")));
			return;
		}
		GRANTS.remove(old.getKey());
		String access = newToken(), newRefresh = newToken();
		GRANTS.put(access, new Grant(old.getValue().network(), old.getValue().user(), "", newRefresh));
		q.json(obj("access_token", access, "refresh_token", newRefresh, "expires_in", 3600));
	}

	/** Keeps the post, or returns null when it repeats the user's last post on that network. */
	static Post keep(Grant g, String text, byte[] pic) {
		for (int i = POSTS.size() - 1; i >= 0; i--) {
			Post p = POSTS.get(i);
			if (p.network().equals(g.network()) && p.user().equals(g.user())) {
				if (p.text().equals(text))
					return null;
				break;
			}
		}
		Post p = new Post(POSTS.size() + 1, g.network(), g.user(), text, pic, System.currentTimeMillis() / 1000);
		POSTS.add(p);
		return p;
	}

	/** Words that Tencent refuses as spam (errcode 9). */
	static final List<String> SPAM_WORDS = List.of("免费领取", "代开发票");

	/** Tencent t/add, t/add_pic (pic): ret/errcode as the app reads them; errcode 9 for spam, 13 for a repeat. */
	static void qqPost(Req q) throws IOException {
		byte[] pic = multipart(q).get("pic");
		Grant g = grant(q, oauth(q).get("oauth_token"));
		String text = q.param("content", "");
		Post p;
		if (g == null)
			q.json(obj("ret", 3, "msg", "check sign error", "errcode", 1));
		else if (text.isBlank())
			q.json(obj("ret", 1, "msg", "content is empty", "errcode", 1));
		else if (SPAM_WORDS.stream().anyMatch(text::contains))
			q.json(obj("ret", 4, "msg", "spam", "errcode", 9));
		else if ((p = keep(g, text, pic)) == null)
			q.json(obj("ret", 4, "msg", "content repeated", "errcode", 13));
		else
			q.json(obj("ret", 0, "msg", "ok", "errcode", 0, "data", obj("id", p.id(), "time", p.time())));
	}

	/** Tencent search/t: page (from 1) of pagesize posts whose text holds keyword, newest first; data null when none. */
	static void qqSearch(Req q) throws IOException {
		if (grant(q, oauth(q).get("oauth_token")) == null) {
			q.json(obj("ret", 3, "msg", "check sign error", "errcode", 1));
			return;
		}
		String keyword = q.param("keyword", "");
		int size = Integer.parseInt(q.param("pagesize", "20")), page = Integer.parseInt(q.param("page", "1"));
		List<Post> found = new ArrayList<>(POSTS.stream().filter(p -> p.network().equals("qq") && p.text().contains(keyword)).toList());
		Collections.reverse(found);
		List<Object> info = found.stream().skip((long) (page - 1) * size).limit(size).map(p -> (Object) obj("id", p.id(), "name", p.user(),
				"nick", p.user(), "head", "http://open.t.qq.com/head/" + p.user(), "text", p.text(), "from", "iTV", "timestamp", p.time(),
				"image", p.pic() == null ? null : List.of("http://open.t.qq.com/pic/" + p.id()), "source", null)).toList();
		q.json(obj("ret", 0, "msg", "ok", "errcode", 0, "data", found.isEmpty() ? null : obj("info", info, "totalnum", found.size())));
	}

	/** A kept post's picture: /pic/ID/SIZE (every size is the picture as sent). */
	static void qqPicture(Req q) throws IOException {
		String id = q.rest.replaceFirst("/.*", "");
		Post p = POSTS.stream().filter(x -> x.network().equals("qq") && String.valueOf(x.id()).equals(id) && x.pic() != null).findFirst().orElse(null);
		if (p == null)
			q.send(404, TEXT, "no picture " + q.rest);
		else
			q.send(200, "image/jpeg", p.pic());
	}

	/** Sohu statuses/update.json, upload.json (pic): the HTTP status tells: 401 unknown token, 403 a repeat. */
	static void sohuPost(Req q) throws IOException {
		byte[] pic = multipart(q).get("pic");
		Grant g = grant(q, oauth(q).get("oauth_token"));
		String text = q.param("status", "");
		Post p;
		if (g == null)
			q.send(401, "application/json; charset=UTF-8", json(obj("error", "unauthorized")));
		else if (text.isBlank())
			q.send(400, "application/json; charset=UTF-8", json(obj("error", "status is empty")));
		else if ((p = keep(g, text, pic)) == null)
			q.send(403, "application/json; charset=UTF-8", json(obj("error", "repeated status")));
		else
			q.json(obj("id", p.id(), "text", p.text(), "created_at", p.time()));
	}

	/**
	 * Sina, NetEase, Renren, Kaixin posts with access_token: the text is status, content or description, the picture
	 * any file. Errors are {"error_code", "error"}: 21332 unknown token, 10016 no text, 20019 a repeat.
	 */
	static void oauth2Post(Req q) throws IOException {
		Map<String, byte[]> files = multipart(q);
		Grant g = grant(q, q.param("access_token", null));
		String text = q.param("status", q.param("content", q.param("description", "")));
		Post p;
		if (g == null)
			q.send(401, "application/json; charset=UTF-8", json(obj("error_code", 21332, "error", "invalid_access_token")));
		else if (text.isBlank())
			q.send(400, "application/json; charset=UTF-8", json(obj("error_code", 10016, "error", "miss required parameter")));
		else if ((p = keep(g, text, files.values().stream().findFirst().orElse(null))) == null)
			q.send(400, "application/json; charset=UTF-8", json(obj("error_code", 20019, "error", "repeat content")));
		else
			q.json(obj("id", p.id(), "text", p.text(), "created_at", p.time()));
	}

	/** Renren: the signed-in user of the access token. */
	static void renrenUser(Req q) throws IOException {
		Grant g = grant(q, q.param("access_token", null));
		if (g == null)
			q.send(401, "application/json; charset=UTF-8", json(obj("error", obj("code", "invalid_authorization", "message", "unknown access token"))));
		else
			q.json(obj("response", obj("id", Math.abs(g.user().hashCode()), "name", g.user())));
	}

	/** Sina short_url/shorten.json: the same short URL for the same long one. */
	static void shortenUrl(Req q) throws IOException {
		String longUrl = q.param("url_long", "");
		if (longUrl.isEmpty()) {
			q.send(400, "application/json; charset=UTF-8", json(obj("error_code", 10016, "error", "miss required parameter (url_long)")));
			return;
		}
		String code = SHORT_URLS.computeIfAbsent(longUrl, k -> Integer.toString(SHORT_URLS.size() + 1000, 36));
		q.json(obj("urls", List.of(obj("url_short", "http://t.cn/" + code, "url_long", longUrl, "type", 0))));
	}

	/**
	 * HTTPS on 127.0.0.1:443 for the social API hosts, when the keystore (PKCS12, made by .ci/run with keytool) is
	 * named by the argument --keystore=PATH or the env STUB_KEYSTORE (password: STUB_KEYSTORE_PASS, default changeit).
	 */
	static void serveHttps(String[] args) throws IOException {
		String path = System.getenv("STUB_KEYSTORE");
		for (String a : args)
			if (a.startsWith("--keystore="))
				path = a.substring("--keystore=".length());
		if (path == null || !Files.isRegularFile(Path.of(path))) {
			System.out.println("StubServer: no keystore, no HTTPS");
			return;
		}
		char[] pass = System.getenv().getOrDefault("STUB_KEYSTORE_PASS", "changeit").toCharArray();
		SSLContext ssl;
		try (var in = Files.newInputStream(Path.of(path))) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		serve(https);
		System.out.println("StubServer: HTTPS on 127.0.0.1:443 with " + path);
	}

	// ---- loading ----

	static void load() throws IOException {
		rows("channels.tsv", c -> CHANNELS.put(Integer.parseInt(c[0]), c[1]));
		PROGRAMMES = new ArrayList<>(rows("programmes.tsv", c -> new Programme(c[0], Integer.parseInt(c[1]), c[2], c[3])));
		PROGRAMMES.sort(Comparator.comparing(Programme::time));
		CATEGORIES = rows("categories.tsv", c -> new Category(Integer.parseInt(c[0]), c[1], c[2]));
		NEWS = new ArrayList<>(rows("news.tsv", c -> new News(Integer.parseInt(c[0]), Long.parseLong(c[1]), c[2], c[3], c[4], c[5], c[6], c[7])));
		NEWS.sort(Comparator.comparingLong(News::createtime).reversed());
		BILL = rows("bill.tsv", c -> new BillItem(c[0], Integer.parseInt(c[1]), Integer.parseInt(c[2]), c[3], c[4], c[5], c[6], c[7], c[8], c[9]));
		rows("accounts.tsv", c -> ACCOUNTS.put(c[0].toUpperCase(), new Account(c)));
	}

	/** Reads stubs/data/NAME: one row per line, columns split at tabs, blank and '#' lines skipped. */
	static <T> List<T> rows(String name, Function<String[], T> make) throws IOException {
		List<T> rows = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve(name), StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#"))
				rows.add(make.apply(line.split("\t", -1)));
		return rows;
	}

	// ---- shared helpers: dispatch, parameters, replies, JSON ----

	interface Route {
		void handle(Req q) throws Exception;
	}

	static void dispatch(HttpExchange ex) {
		Req q = null;
		try (ex) {
			q = new Req(ex);
			Route r = find(q);
			if (r == null)
				q.send(404, TEXT, "no route for " + q.path);
			else
				r.handle(q);
		} catch (Exception e) {
			e.printStackTrace();
			if (q != null && q.status == 0)
				try { q.send(500, TEXT, String.valueOf(e)); } catch (IOException ignored) {}
		}
		System.out.println(ex.getRequestMethod() + " " + (q == null ? "" : q.host) + ex.getRequestURI() + " -> " + (q == null ? 500 : q.status));
	}

	static Route find(Req q) {
		String best = null;
		for (String key : ROUTES.keySet()) {
			String target = key.startsWith("/") ? q.path : q.host + q.path;
			if (target.equals(key))
				return ROUTES.get(key);
			if (key.endsWith("/") && target.startsWith(key) && (best == null || key.length() > best.length()))
				best = key;
		}
		if (best == null)
			return null;
		q.rest = (best.startsWith("/") ? q.path : q.host + q.path).substring(best.length());
		return ROUTES.get(best);
	}

	/** One request: its host (without port), path, query and form parameters, and the reply. */
	static final class Req {
		final HttpExchange ex;
		final String host, path;
		final Map<String, String> params = new HashMap<>();
		String rest = "";
		int status;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceFirst(":\\d+$", "");
			path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}

		private void parse(String query) {
			if (query == null || query.isEmpty())
				return;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		String param(String name, String def) {
			return params.getOrDefault(name, def);
		}

		/** The client's session id (cookie JSESSIONID), made and set on first use. */
		String session() {
			String cookies = ex.getRequestHeaders().getFirst("Cookie");
			if (cookies != null)
				for (String c : cookies.split(";\\s*"))
					if (c.startsWith("JSESSIONID="))
						return c.substring("JSESSIONID=".length());
			String id = UUID.randomUUID().toString().replace("-", "");
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
			return id;
		}

		void send(int code, String type, byte[] body) throws IOException {
			status = code;
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		}

		void send(int code, String type, String body) throws IOException {
			send(code, type, body.getBytes(StandardCharsets.UTF_8));
		}

		void text(String body) throws IOException {
			send(200, TEXT, body);
		}

		void json(Object value) throws IOException {
			send(200, "application/json; charset=UTF-8", StubServer.json(value));
		}

		/** The file dir/name, or 404 when there is none (or the name leaves dir). */
		void file(Path dir, String name) throws IOException {
			Path f = dir.resolve(name).normalize();
			if (name.isEmpty() || !f.startsWith(dir) || !Files.isRegularFile(f)) {
				send(404, TEXT, "not found: " + name);
				return;
			}
			String n = f.getFileName().toString();
			String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".html") ? "text/html; charset=UTF-8"
					: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
			send(200, type, Files.readAllBytes(f));
		}
	}

	/** A JSON object with the keys in the given order: obj("k1", v1, "k2", v2, ...). */
	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	/** Maps, collections, numbers, booleans and null as JSON; anything else as a string. */
	static String json(Object v) {
		if (v == null || v instanceof Number || v instanceof Boolean)
			return String.valueOf(v);
		StringBuilder b = new StringBuilder();
		if (v instanceof Map<?, ?> m) {
			m.forEach((k, x) -> b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(k))).append(':').append(json(x)));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (v instanceof Collection<?> c) {
			c.forEach(x -> b.append(b.length() == 0 ? "[" : ",").append(json(x)));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		b.append('"');
		for (char ch : v.toString().toCharArray())
			switch (ch) {
			case '"' -> b.append("\\\"");
			case '\\' -> b.append("\\\\");
			case '\n' -> b.append("\\n");
			case '\r' -> b.append("\\r");
			case '\t' -> b.append("\\t");
			default -> b.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
			}
		return b.append('"').toString();
	}

	static String md5(String s) throws IOException {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
