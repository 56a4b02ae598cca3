// Stand-in for Umeng's SocializeException: an error reported to a sign-in listener.
package com.umeng.socialize.a;

public class a_2 extends RuntimeException {
}
