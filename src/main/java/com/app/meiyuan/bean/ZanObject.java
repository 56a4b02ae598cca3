package com.app.meiyuan.bean;

/**
 * 点赞对象
 */
public class ZanObject extends BaseObject {
}
