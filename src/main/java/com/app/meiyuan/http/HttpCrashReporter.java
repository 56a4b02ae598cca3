/*
 * Uploads a crash report file as a multipart POST, with device fields taken from a pipe-separated
 * body, and deletes the file once the response is judged a success. send builds the entity and a
 * second map holding the same text fields. It computes the sign from that map with
 * HttpRequests.computeSign, puts the sign in the url's query string and runs the request on
 * httpClient. The setters return this so they can be chained; url and filePath must be set before
 * send runs.
 */
package com.app.meiyuan.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.crash.report.AbstractCrashReporter;
import com.app.meiyuan.net.HttpRequests;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpCrashReporter extends AbstractCrashReporter {
	private String url;
	private String title;
	private String body;
	private String filePath;
	private Map<String, String> params;
	private String recipient;
	private String replyTo;
	private ResponseStatusChecker callback;
	HttpClient httpClient = new DefaultHttpClient();

	public HttpCrashReporter(Context context) {
		super(context);
	}

	@Override
	protected void send(String title, String body, File file) {

		// signkvs holds the same text fields as the entity, because the sign covers only them and
		// never the file.
		HashMap<String, String> signkvs = new HashMap<String, String>();
		CrashReportEntity entity = new CrashReportEntity();
		entity.addPart("uid", SessionManager.getInstance().getUid());
		signkvs.put("uid", SessionManager.getInstance().getUid());
		if (!TextUtils.isEmpty(body)) {
			// The body must read mobile_info|imei|app_version with at least three pieces; for
			// example "Pixel|123|2.1" fills all three fields. A body with no pipe sends only uid
			// and the file.
			if (body.contains("|")) {
				// split takes a regex, so the pipe is escaped.
				String[] bodys = body.split("\\|");
				entity.addPart("mobile_info", bodys[0]);
				entity.addPart("imei", bodys[1]);
				entity.addPart("app_version", bodys[2]);
				entity.addPart("type", "crash");
				entity.addPart("os", "android");

				signkvs.put("mobile_info", bodys[0]);
				signkvs.put("imei", bodys[1]);
				signkvs.put("app_version", bodys[2]);
				signkvs.put("type", "crash");
				signkvs.put("os", "android");
			}
		}
		// filePath is used as the file part's name, as its accessors describe.
		entity.addFilePart(filePath, file, true);
		String sign = HttpRequests.computeSign(signkvs);
		try {

			HttpPost req = new HttpPost(url + "?sign=" + sign);

			req.setEntity(entity);

			// Any exception from the request or from reading the response is caught below and
			// leaves the file undeleted.
			HttpResponse resp = httpClient.execute(req);
			int statusCode = resp.getStatusLine().getStatusCode();
			Log.e("CrashHttpReporter", "statusCode=" + statusCode);
			String responseString = EntityUtils.toString(resp.getEntity());

			Log.e("CrashHttpReporter", "response=" + responseString);

			// A set callback alone decides whether the file is deleted. Without one, only HTTP 200
			// deletes it; for example, 201 keeps it.
			if (callback != null) {
				if (callback.accept(statusCode, responseString)) {
					deleteFile(file);
				}
			} else if (statusCode == 200) {
				deleteFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void deleteFile(File reportFile) {
		Log.d("CrashHttpReporter", "delete: " + reportFile.getName());
		reportFile.delete();
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public HttpCrashReporter setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param titleParam
	 *            the title to set
	 */
	public HttpCrashReporter setTitle(String titleParam) {
		this.title = titleParam;
		return this;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @param bodyParam
	 *            the body to set
	 */
	public HttpCrashReporter setBody(String bodyParam) {
		this.body = bodyParam;
		return this;
	}

	/**
	 * @return the name of the file part
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param fileParam
	 *            the name of the file part to set
	 */
	public HttpCrashReporter setFilePath(String fileParam) {
		this.filePath = fileParam;
		return this;
	}

	/**
	 * @return the params
	 */
	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * @param otherParams
	 *            the params to set
	 */
	public void setParams(Map<String, String> otherParams) {
		this.params = otherParams;
	}

	/**
	 * @return the recipient
	 */
	public String getRecipient() {
		return recipient;
	}

	/**
	 * @param to
	 *            the recipient to set
	 */
	public HttpCrashReporter setRecipient(String to) {
		this.recipient = to;
		return this;
	}

	/**
	 * @return the callback
	 */
	public ResponseStatusChecker getCallback() {
		return callback;
	}

	/**
	 * @param callback
	 *            the callback to set
	 */
	public HttpCrashReporter setCallback(ResponseStatusChecker callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * @return the replyTo
	 */
	public String getReplyTo() {
		return replyTo;
	}

	/**
	 * @param toParam
	 *            the replyTo to set
	 */
	public HttpCrashReporter setReplyTo(String toParam) {
		this.replyTo = toParam;
		return this;
	}

	/**
	 * Judges a response from its status code and body text; true makes send delete the report
	 * file.
	 */
	public interface ResponseStatusChecker {
		boolean accept(int code, String message);
	}
}
