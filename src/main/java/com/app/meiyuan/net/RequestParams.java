/*
 * Holds one request's scheme, authority and path, plus the two parameter maps that HttpRequests
 * reads. The query map holds string pairs for the url; the body map holds String, File or
 * InputStream values, which post sends by type. Several methods are aliases: addQueryParam
 * forwards to putQueryParam, and addBodyParam and putParam forward to putBodyParam.
 */
package com.app.meiyuan.net;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestParams {
	Map<String, String> queryParams;
	Map<String, Object> bodyParams;
	public String scheme;
	public String authority;
	public String path;

	/**
	 * @return the query params
	 */
	public Map<String, String> getQueryParams() {
		// Returns the map itself, not a copy, so the token that HttpRequests inserts changes this
		// object.
		return queryParams;
	}

	/**
	 * @return the body params
	 */
	public Map<String, Object> getBodyParams() {
		return bodyParams;
	}

	public RequestParams() {
		queryParams = new HashMap<>();
		bodyParams = new HashMap<>();
	}

	/**
	 * @param getparams
	 *            the query params to add
	 */
	public void addQueryParams(Map<String, String> getparams) {
		if (queryParams == null) {
			queryParams = new HashMap<>();
		}
		// getparams must be non-null, and a duplicate key takes the new value.
		queryParams.putAll(getparams);
	}

	/**
	 * @param postparams
	 *            the body params to add
	 */
	public void addBodyParams(Map<String, Object> postparams) {
		if (bodyParams == null) {
			bodyParams = new HashMap<>();
		}
		bodyParams.putAll(postparams);
	}

	public void putQueryParam(String key, String val) {
		if (queryParams == null) {
			queryParams = new HashMap<>();
		}
		queryParams.put(key, val);
	}

	public void putBodyParam(String key, String val) {
		if (bodyParams == null) {
			bodyParams = new HashMap<>();
		}
		bodyParams.put(key, val);
	}

	public void addQueryParam(String key, String val) {
		putQueryParam(key, val);
	}

	public void addBodyParam(String key, String val) {
		putBodyParam(key, val);
	}

	public void putParam(String key, String val) {
		putBodyParam(key, val);
	}

	public void putFile(String key, File val) {
		if (bodyParams == null) {
			bodyParams = new HashMap<>();
		}
		bodyParams.put(key, val);
	}

	public void putStream(String key, InputStream val) {
		if (bodyParams == null) {
			bodyParams = new HashMap<>();
		}
		bodyParams.put(key, val);
	}

	@Override
	public String toString() {
		// Builds a url from the stored parts and the query map only, without the token, the sign
		// or the server() override.
		Uri.Builder b1 = new Uri.Builder();
		b1.scheme(scheme);
		b1.encodedAuthority(authority);
		b1.encodedPath(path);
		if (queryParams != null) {
			Set<String> set = queryParams.keySet();
			for (String k : set) {
				b1.appendQueryParameter(k, queryParams.get(k));
			}
		}
		return b1.build().toString();
	}
}
