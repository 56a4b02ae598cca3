/*
 * Runs under Robolectric so Android's Parcel works in a JVM test, and checks two round trips: a
 * share content through a Parcel, and a link message through a Bundle.
 */
package com.umeng;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.selrovel.sdk.b.LinkMessage;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.content.selrovel.SelrovelShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share SDK sources of the first commit run on their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SdkSourcesTest {
	@Test
	public void aShareContentIsBuiltAndCrossesAParcel() {
		SelrovelShareContent content = new SelrovelShareContent("一张速写");
		content.setText("来自画友");
		Parcel parcel = Parcel.obtain();
		content.writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the first written value instead of
		// from the end of the data.
		parcel.setDataPosition(0);
		SelrovelShareContent read = SelrovelShareContent.CREATOR.createFromParcel(parcel);
		assertEquals("来自画友", read.getText());
		// The test never sets the share type, so this checks the type the content class reports
		// for itself.
		assertEquals(SharePlatform.SELROVEL, read.getShareType());
	}

	@Test
	public void aLinkMessageReadsBackFromItsBundle() {
		LinkMessage message = new LinkMessage();
		message.setClientId("client");
		message.setContent("http://example.com/work/1");
		// fromBundle is called on a fresh message, so the values read back can only have come
		// through the Bundle.
		LinkMessage read = (LinkMessage) new LinkMessage().fromBundle(message.toBundle());
		assertEquals("client", read.getClientId());
		assertEquals("http://example.com/work/1", read.getContent());
		// The message type was never set, so this checks the type a LinkMessage gives itself.
		assertEquals(1, read.getMsgType());
	}
}
