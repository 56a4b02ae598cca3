/*
 * Same shape as FindUserListObject under its own name; adds no fields.
 */
package com.app.meiyuan.bean;

public class SearchUserObject extends FindUserListObject {
}
