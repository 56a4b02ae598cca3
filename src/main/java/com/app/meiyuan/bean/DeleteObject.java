/*
 * Response type carrying only the errno inherited from BaseObject.
 */
package com.app.meiyuan.bean;

public class DeleteObject extends BaseObject {
}
