package cn.net.braleno.itv.task;

import static cn.net.braleno.itv.task.TaskRun.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.net.braleno.itv.domain.ProgramInfo;
import cn.net.braleno.itv.domain.Subject;
import cn.net.braleno.itv.utils.ItvInfoStore;
import cn.net.braleno.itv.utils.NetworkUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login, SMS code and binding against the stub server's accounts (stubs/data/accounts.tsv). */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {
	ProgramInfo info;
	Subject subject;
	int code = -100;

	@Test
	public void loginKeepsTheAccountAndAWrongPasswordIsMinusTen() throws Exception {
		ItvInfoStore store = new ItvInfoStore(RuntimeEnvironment.getApplication());
		run(new QueryItvInfoTask((p, c) -> { info = p; code = c; }, store, "ITV02700001", "itv123"));
		assertEquals(0, code);
		assertEquals("ad02700001", info.endTime);
		assertEquals("ITV02700001", store.getItvInfo().name);
		run(new QueryItvInfoTask((p, c) -> { info = p; code = c; }, store, "ITV02700001", "wrong"));
		assertEquals(-10, code);
		assertNull(info);
	}

	@Test
	public void theSmsCodeSentToTheMobileBindsTheAccount() throws Exception {
		HttpClient client = NetworkUtils.createHttpClient(10000, 10000, 1024);
		String mobile = "13900000009";
		run(new RequestCodeTask(s -> subject = s, mobile, client));
		assertEquals(200, subject.position);
		run(new RegisterAdslTask(s -> subject = s, mobile, "itv02700002", "itv456", "------", client));
		assertEquals(302, subject.position);
		assertEquals("短信验证码错误", subject.title);
		String sms = client.execute(new HttpGet("http://adsl.example/adslcontroller/sms_outbox?mobile=" + mobile), new BasicResponseHandler());
		try {
			run(new RegisterAdslTask(s -> subject = s, mobile, "itv02700002", "itv456", sms, client));
			assertEquals(200, subject.position);
		} finally {
			// unbind again, so the stub server's accounts stay as they were
			client.execute(new HttpGet("http://adsl.example/adslcontroller/act.htm?act=YWZX&adslUser=ITV02700002&mobile=" + mobile),
					new BasicResponseHandler());
		}
	}
}
