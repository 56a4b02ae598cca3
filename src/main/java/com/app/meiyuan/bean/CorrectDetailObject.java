/*
 * Response whose payload is a single CorrectObject under data.
 */
package com.app.meiyuan.bean;

public class CorrectDetailObject extends BaseObject {
	public CorrectObject data;
}
