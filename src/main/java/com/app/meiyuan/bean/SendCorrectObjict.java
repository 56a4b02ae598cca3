/*
 * Response type with only the errno inherited from BaseObject.
 */
package com.app.meiyuan.bean;

public class SendCorrectObjict extends BaseObject {
}
