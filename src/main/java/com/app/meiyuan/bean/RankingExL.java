/*
 * Declares no members of its own, so it holds only what BaseObject provides.
 */
package com.app.meiyuan.bean;

public class RankingExL extends BaseObject {
}
