// Stand-in for FlycoTabLayout's obfuscated OnTabSelectListener twin: a(position) on select, b(position) on reselect.
package com.flyco.tablayout.a;

import com.flyco.tablayout.listener.OnTabSelectListener;

public interface b extends OnTabSelectListener {
	void a(int position);

	void b(int position);
}
