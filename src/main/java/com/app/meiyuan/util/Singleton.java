/*
 * Lazy singleton: the JVM creates Holder, and so INSTANCE, on the first getInstance call.
 */
package com.app.meiyuan.util;

/**
 * 利用"Holder类方法"实现单例模式（这种方式相对比较高效）
 */
public class Singleton {

	private Singleton() {
	}

	public static Singleton getInstance() {
		return Holder.INSTANCE;
	}

	private static class Holder {
		public static final Singleton INSTANCE = new Singleton();
	}
}
