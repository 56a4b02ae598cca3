/*
 * Base of the response types: errno, and Serializable, so every subclass is too.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;

public class BaseObject implements Serializable {
	public int errno;
}
