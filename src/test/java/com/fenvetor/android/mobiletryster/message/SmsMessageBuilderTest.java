package com.fenvetor.android.mobiletryster.message;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsMessageBuilderTest {

	static final String LINK = "http://maps.example/q";

	@Test
	public void movesAWholeTokenThatWouldCrossIntoTheNextPartToItsStart() {
		String text = repeat('a', 150);
		// 171 characters make two parts of 153 and 18; the link would start at 150 in the first
		assertEquals(text + "   " + LINK, sms(text, SmsMessageBuilder.WHOLE).toString());
		assertEquals(text + "~  " + LINK, sms(text, SmsMessageBuilder.WHOLE).toString("~"));
		// An ATOM token may be split, and a WHOLE one that fits stays where it is
		assertEquals(text + LINK, sms(text, SmsMessageBuilder.ATOM).toString());
		assertEquals(repeat('a', 100) + LINK, sms(repeat('a', 100), SmsMessageBuilder.WHOLE).toString());
	}

	static SmsMessageBuilder sms(String text, int linkType) {
		return new SmsMessageBuilder().append(text, SmsMessageBuilder.ATOM).append(LINK, linkType);
	}

	static String repeat(char c, int n) {
		return new String(new char[n]).replace('\0', c);
	}
}
