// Stand-in for the Umeng social SDK: SocializeException under its readable name.
package com.umeng.socialize.exception;

public class SocializeException extends com.umeng.socialize.a.a_2 {
}
