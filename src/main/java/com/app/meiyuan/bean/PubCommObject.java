/*
 * Response type that adds nothing to the errno of BaseObject.
 */
package com.app.meiyuan.bean;

public class PubCommObject extends BaseObject {
}
