// Stand-in for the Umeng social SDK: ShareType, how a share was started.
package com.umeng.socialize.bean;

public enum k {
	SHAKE
}
