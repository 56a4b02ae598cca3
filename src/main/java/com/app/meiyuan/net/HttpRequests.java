/*
 * Builds signed GET and POST requests and runs them on one shared async client. Both paths take a
 * RequestParams and swap in the host from server() when that property is set. They add the session
 * token unless the caller gave one, then append a sign parameter computed over the sorted
 * parameters by computeSign or computeSignObjects. signUrl does the same for a finished url
 * string, using parseQuery and extractQuery to read its query back.
 */
package com.app.meiyuan.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.net.Uri;
import android.util.Log;

import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.util.PasswordEncoder;
import com.app.meiyuan.util.SignEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpRequests {
    private static com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient() {
        // The library runs every request in one shared HTTP context, where the connection of one
        // request is kept; two requests at once then read each other's (released) connection and
        // one fails. Each request gets a context of its own over the shared one (its cookies).
        @Override
        protected com.loopj.android.http.RequestHandle sendRequest(org.apache.http.impl.client.DefaultHttpClient httpClient, org.apache.http.protocol.HttpContext httpContext,
                org.apache.http.client.methods.HttpUriRequest request, String contentType, com.loopj.android.http.ResponseHandlerInterface handler, android.content.Context context) {
            return super.sendRequest(httpClient, new org.apache.http.protocol.BasicHttpContext(httpContext), request, contentType, handler, context);
        }
    };

    /**
     * The host and port that take every request in place of the code's own hosts, from the system
     * property "meiyuan.server" ("host:port"); null when it is not given.
     */
    public static String server() {
        return System.getProperty("meiyuan.server");
    }

    public static void get(RequestParams param, AsyncHttpResponseHandler responseHandler) {
        // A null param returns without touching the handler, so no callback ever fires.
        if (param == null)
            return;
        // This is the caller's live map, so the token added below stays in the RequestParams
        // afterwards.
        Map<String, String> getparam = param.getQueryParams();
        Uri.Builder b1 = new Uri.Builder();
        // With server() set, the scheme becomes http and the authority is replaced, while the path
        // is kept.
        b1.scheme(server() == null ? param.scheme : "http");
        b1.encodedAuthority(server() == null ? param.authority : server());
        b1.encodedPath(param.path);

        if (getparam == null) {
            getparam = new HashMap<>();
        }
        if (!getparam.containsKey("token")) {
            getparam.put("token", SessionManager.getInstance().getSession());
        }

        // Parameters go into the url in HashMap order; the sign does not depend on that order
        // because computeSign sorts the keys.
        Set<String> set = getparam.keySet();
        for (String k : set) {
            b1.appendQueryParameter(k, getparam.get(k));
        }
        // The sign covers every query pair, including the token, and never the sign parameter
        // itself.
        String sign = computeSign(getparam);
        b1.appendQueryParameter("sign", sign);
        Log.e("tag", "http url=" + b1.build());
        // The 30000 ms timeout is set on the shared client before each request.
        client.setTimeout(30000);
        client.get(b1.build().toString(), responseHandler);
    }

    public static void post(RequestParams param, AsyncHttpResponseHandler responseHandler) {
        if (param == null)
            return;
        Map<String, String> getparam = param.getQueryParams();
        Map<String, Object> postparam = param.getBodyParams();
        // This merged view is used for signing only; a key present in both maps takes the body
        // value, because postparam is added last.
        Map<String, Object> allparam = new HashMap<String, Object>();
        allparam.putAll(getparam);
        allparam.putAll(postparam);
        if (!allparam.containsKey("token")) {
            allparam.put("token", SessionManager.getInstance().getSession());
        }
        // File and stream values enter the sign with an empty value, per computeSignObjects.
        String sign = computeSignObjects(allparam);
        Uri.Builder b1 = new Uri.Builder();
        b1.scheme(server() == null ? param.scheme : "http");
        b1.encodedAuthority(server() == null ? param.authority : server());
        b1.encodedPath(param.path);
        if (getparam != null) {
            Set<String> set = getparam.keySet();
            for (String k : set) {
                b1.appendQueryParameter(k, getparam.get(k));
            }
        }
        // Only query parameters and the sign go into the url; body values travel in rp.
        b1.appendQueryParameter("sign", sign);
        com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
        // The token is also put into the body when the body lacks it, again into the caller's live
        // map.
        if (!postparam.containsKey("token")) {
            postparam.put("token", SessionManager.getInstance().getSession());
        }
        if (postparam != null && postparam.size() > 0) {
            Set<String> putkeys = postparam.keySet();
            for (String s : putkeys) {
                Object o = postparam.get(s);
                // A missing file aborts the request: the handler gets a failure message and then a
                // finish message, and nothing is sent.
                if (o instanceof File) {
                    try {
                        rp.put(s, (File) o);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        responseHandler.sendFailureMessage(0, null, null, e);
                        responseHandler.sendFinishMessage();
                        return;
                    }
                } else if (o instanceof InputStream) {
                    rp.put(s, (InputStream) o);
                } else {
                    // Any other value, such as a String from putBodyParam, is passed to the
                    // library's generic put.
                    rp.put(s, o);
                }
            }
        }
        client.setTimeout(30000);
        client.post(b1.build().toString(), rp, responseHandler);

    }

    /**
     * Adds the token if it is missing and appends the sign parameter to the url.
     */
    public static String signUrl(String orignurl) {
        String url = orignurl;
        // parseQuery lowercases the url, so token matching and the signed values use the
        // lowercased query, while the url itself keeps its case.
        Map<String, String> kvs = parseQuery(url);
        if (!kvs.containsKey("token")) {
            if (kvs.size() > 0) {
                url += "&";
            } else {
                url += "?";
            }
            url += "&token=" + SessionManager.getInstance().getSession();
            kvs.put("token", SessionManager.getInstance().getSession());
        }
        String finalurl = url;
        // kvs holds at least the token by now, so the sign is always appended.
        if (kvs.size() > 0) {
            String sign = computeSign(kvs);
            finalurl = url + "&sign=" + sign;
        }

        return finalurl;
    }

    /**
     * Keys are sorted in String order, and values are URL-decoded, with null treated as "". They
     * are joined as k=v&k=v, e.g. {b:"2", a:"x%20y"} gives "a=x y&b=2"; a value that is not valid
     * URL encoding is signed as it is. Returns null when SignEncoder returns null.
     */
    public static String computeSign(Map<String, String> kvs) {
        Set<String> keyset = kvs.keySet();
        String[] sortKeys = new String[keyset.size()];
        keyset.toArray(sortKeys);
        Arrays.sort(sortKeys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sortKeys.length; i++) {
            String orinval = "";
            try {
                String val = kvs.get(sortKeys[i]);
                if (val == null)
                    val = "";
                orinval = URLDecoder.decode(val, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                orinval = kvs.get(sortKeys[i]);
            }
            sb.append(sortKeys[i]).append("=").append(orinval);
            if (i != sortKeys.length - 1) {
                sb.append("&");
            }
        }
        String s = sb.toString();
        // The two encoders run in turn, and a null from SignEncoder makes the whole sign null.
        String bytes = SignEncoder.encode(s);
        String sign = null;
        if (bytes != null) {
            sign = PasswordEncoder.encode(bytes);
        }
        return sign;
    }

    /**
     * 上传文件的签名，file对象不计签名
     */
    public static String computeSignObjects(Map<String, Object> kvs) {
        Set<String> keyset = kvs.keySet();
        String[] sortKeys = new String[keyset.size()];
        keyset.toArray(sortKeys);
        Arrays.sort(sortKeys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sortKeys.length; i++) {
            String orinval = "";
            try {
                Object o = kvs.get(sortKeys[i]);
                // Only String values are decoded and signed; any other value leaves orinval empty,
                // so {a:"1", f:File} signs "a=1&f=".
                if (o instanceof String) {
                    orinval = URLDecoder.decode((String) kvs.get(sortKeys[i]), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // For invalid URL encoding the raw string is signed, as in computeSign.
                orinval = (String) kvs.get(sortKeys[i]);
            }
            sb.append(sortKeys[i]).append("=").append(orinval);
            if (i != sortKeys.length - 1) {
                sb.append("&");
            }
        }
        String s = sb.toString();
        String bytes = SignEncoder.encode(s);
        String sign = null;
        if (bytes != null) {
            sign = PasswordEncoder.encode(bytes);
        }
        return sign;
    }

    /**
     * Returns the lowercased text between the first and second '?', or null when there is none;
     * for example, "X?A=1" gives "a=1".
     */
    private static String extractQuery(String strURL) {
        String strAllParam = null;
        // 转化成小写
        String s = strURL.trim().toLowerCase();
        // ?分割
        String[] arrSplit = s.split("[?]");
        if (s.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            strAllParam = arrSplit[1];
        }
        return strAllParam;
    }

    // 解析出url参数中的键值对（键值已转为小写）
    // 如 "index.jsp?Action=del&id=123"，解析出action:del,id:123存入map中
    public static Map<String, String> parseQuery(String URL) {
        // Pairs are split on '&' and then on '=', keeping only the text between the first and
        // second '='. For example, "p?A=1&b=&c=x=y" gives a:1, b:"" and c:x. An empty pair from
        // "&&" is skipped, and a repeated key keeps its last value.
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = extractQuery(URL);
        if (strUrlParam != null) {
            // 每个键值为一组
            String[] arrSplit = strUrlParam.split("[&]");
            for (String s : arrSplit) {
                String[] arrSplitEqual = s.split("[=]");
                // 解析出键值
                if (arrSplitEqual.length > 1) {
                    // 正确解析
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                } else {
                    // A bare key such as "flag" is stored with an empty value.
                    if (!arrSplitEqual[0].isEmpty()) {
                        // 只有参数没有值，值记为空串
                        mapRequest.put(arrSplitEqual[0], "");
                    }
                }
            }
        }
        return mapRequest;
    }
}
