/*
 * Checks that a ConfigProtos resource with a non-ASCII label and a nested block of one macro
 * survives being written into a byte array and parsed back.
 */
package com.google.analytics.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.google.tagmanager.b.a.b;

import org.junit.Test;

/** A configuration message written by ConfigProtos reads back equal. */
public class ConfigProtosTest {
	@Test
	public void resourceReadsBackEqual() throws Exception {
		ConfigProtos.Resource resource = new ConfigProtos.Resource();
		resource.kind = ConfigProtos.Resource.Type.TWO;
		resource.name = "banner";
		resource.label = "首页";
		resource.block = new ConfigProtos.Block();
		resource.block.macros = new ConfigProtos.Macro[] {new ConfigProtos.Macro()};
		byte[] bytes = new byte[resource.b()];
		resource.a(new b(bytes));

		ConfigProtos.Resource read = ConfigProtos.Resource.parseFrom(bytes);
		// Ruling out the same object means the equality check below compares a separately parsed
		// copy, not the original with itself.
		assertNotSame(resource, read);
		assertEquals(resource, read);
		assertEquals("首页", read.label);
	}
}
