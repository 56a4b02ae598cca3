package com.app.meiyuan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.Screens;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpRequestsTest extends AppTest {
	/**
	 * The first request is held just before it is sent, on its connection, until a second one has been sent and
	 * answered: it is still sent on its own connection and answered.
	 */
	@Test
	public void aRequestOvertakenByAnotherIsStillAnswered() throws Exception {
		CountDownLatch held = new CountDownLatch(1);
		((DefaultHttpClient) ((AsyncHttpClient) Screens.field(null, HttpRequests.class, "client")).getHttpClient()).addRequestInterceptor((request, context) -> {
			if (request.getRequestLine().getUri().contains("first")) {
				held.countDown();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}, 0);
		List<String> answers = new ArrayList<>();
		send("first", answers);
		held.await(5, TimeUnit.SECONDS);
		send("second", answers);
		Screens.waitFor("both answers", () -> answers.size() == 2);
		assertEquals("[second ok, first ok]", answers.toString());
	}

	/** A search as typed, with a "%" that is no URL escape, is signed and answered. */
	@Test
	public void aValueWithAPercentSignIsAnswered() {
		List<String> answers = new ArrayList<>();
		send("100%", answers);
		Screens.waitFor("the answer", () -> answers.size() == 1);
		assertEquals("[100% ok]", answers.toString());
	}

	/** An upload whose file is gone fails to the handler, and nothing is sent. */
	@Test
	public void anUploadOfAMissingFileFailsUnsent() {
		Screens.loginAs(backend, "101");
		RequestParams params = new RequestParams();
		params.path = "/upload/user";
		params.putFile("file", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
		List<String> answers = new ArrayList<>();
		HttpRequests.post(params, new BaseTextResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseText) {
				answers.add("ok");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseText, Throwable throwable) {
				answers.add("failed");
			}
		});
		Screens.waitFor("the answer", () -> answers.size() == 1);
		assertEquals("[failed]", answers.toString());
		assertFalse(backend.log.contains("upload/user"));
	}

	private static void send(String name, List<String> answers) {
		RequestParams params = new RequestParams();
		params.path = "/catalog/get";
		params.putQueryParam("name", name);
		HttpRequests.get(params, new BaseTextResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseText) {
				answers.add(name + " ok");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseText, Throwable throwable) {
				answers.add(name + " failed");
			}
		});
	}
}
