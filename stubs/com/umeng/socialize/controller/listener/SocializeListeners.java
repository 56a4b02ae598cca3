// Stand-in for Umeng's SocializeListeners: sign-in, profile and share callbacks.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.i;
import com.umeng.socialize.bean.o;

import java.util.Map;

public class SocializeListeners {

	public interface UMAuthListener {
		void a(i platform);

		void a(Bundle value, i platform);

		void a(com.umeng.socialize.a.a_2 e, i platform);

		void b(i platform);
	}

	public interface UMDataListener {
		void a();

		void a(int status, Map<String, Object> info);
	}

	public interface SnsPostListener {
		void a();

		void a(i platform, int eCode, o entity);
	}
}
