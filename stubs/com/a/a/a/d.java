// Stand-in for the obfuscated name of loopj android-async-http's AsyncHttpResponseHandler: the real class under the name the app uses.
package com.a.a.a;

public abstract class d extends com.loopj.android.http.AsyncHttpResponseHandler {
}
