/*
 * Turns a Location or a MobileTryst into message text in two styles: multi-line plain text built
 * with StringBuilder, and a compact SMS body built with SmsMessageBuilder. Both styles read the
 * name, address and telephone, skip the name and telephone when they are null, and end with a map
 * line made from the URL-encoded address. In the SMS bodies, each field is appended as an ATOM and
 * the map line as WHOLE, so SmsMessageBuilder starts the map line in a new SMS part rather than
 * splitting it.
 */
package com.fenvetor.android.mobiletryster.message;

import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;

import java.net.URLEncoder;

/**
 * Builds the plain-text and SMS message bodies
 * used to share locations and trysts.
 */
public class MessageSerializer implements MessageConstants {
	
	/**
	 * Only static methods are offered, so no instances are made.
	 */
	private MessageSerializer() {
		super();
	}
	
	public static String serialize(Location loc) {
		String name = loc.getName();
		String addr = loc.getAddress();
		String phone = loc.getTelephone();
		
		// The one-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into '+', so "1 Main St" becomes "1+Main+St" in the link.
		String mapmsg = "Click for Map: "+MAPLINK+URLEncoder.encode(addr);
		
		StringBuilder eventMsg = new StringBuilder();
		if(name!=null)
			eventMsg.append(name).append("\n");
		eventMsg.append(addr);
		if(phone!=null)
			eventMsg.append("\n").append(phone);
		eventMsg.append("\n").append(mapmsg);
		
		return eventMsg.toString();
	}
	
	public static String serialize(MobileTryst tryst) {
		String tag   = tryst.getTag();
		String blurb = tryst.getBlurb();
		
		Location loc       = tryst.getLocation();
		String locName     = loc.getName();
		String locAddress  = loc.getAddress();
		String locTelephone = loc.getTelephone();
		
		String mapmsg = "Click for Map: "+MAPLINK+URLEncoder.encode(locAddress);
		
		// StringBuilder(String) throws a NullPointerException on a null tag, so a tryst must have
		// one.
		StringBuilder eventMsg = new StringBuilder(tag);
		if(blurb!=null)
			eventMsg.append("\n").append(blurb);
		eventMsg.append("\n").append("\n");
		eventMsg.append("[When]").append("\n");
		eventMsg.append(tryst.getEventTimeString("-"));
		eventMsg.append("\n").append("\n");
		eventMsg.append("[Where]").append("\n");
		// The name is left out when it repeats the tag, ignoring case, so a tag "Cafe Roma" with
		// name "cafe roma" prints the name only once.
		if(locName != null && 
				!tag.equalsIgnoreCase(locName))
			eventMsg.append(locName).append("\n");
		eventMsg.append(locAddress);
		if(locTelephone!=null)
			eventMsg.append("\n").append(locTelephone);
		eventMsg.append("\n").append("\n");
		eventMsg.append(mapmsg);
		
		return eventMsg.toString();
	}
	
	public static String serializeSms(Location loc) {
		String name = loc.getName();
		String addr = loc.getAddress();
		String phone = loc.getTelephone();
		
		String mapmsg = "Click for Map: "+MAPLINK+URLEncoder.encode(addr);
		
		SmsMessageBuilder eventMsg = new SmsMessageBuilder();
		if(name!=null)
			eventMsg.append(name, SmsMessageBuilder.ATOM).append(", ", SmsMessageBuilder.ATOM);
		eventMsg.append(addr, SmsMessageBuilder.ATOM);
		if(phone!=null)
			eventMsg.append(MESSAGE_WHITESPACE).append(phone, SmsMessageBuilder.ATOM);
		// The map line goes last and is marked WHOLE, so padding may be added before it but the
		// link itself is never split across parts.
		eventMsg.append(MESSAGE_ELLIPSIS, SmsMessageBuilder.ATOM).append(mapmsg, SmsMessageBuilder.WHOLE);
		
		return eventMsg.toString();
	}
	
	public static String serializeSms(MobileTryst tryst) {
		String tag   = tryst.getTag();
		String blurb = tryst.getBlurb();
		
		Location loc        = tryst.getLocation();
		String locName      = loc.getName();
		String locAddress   = loc.getAddress();
		String locTelephone = loc.getTelephone();
		
		String mapmsg = "Click for Map: "+MAPLINK+URLEncoder.encode(locAddress);
		
		SmsMessageBuilder eventMsg = new SmsMessageBuilder();
		
		// The body reads like "Tag...Blurb...time @ Name, Address Phone...Click for Map: link",
		// and each ellipsis marks where a line break sits in the plain-text form.
		eventMsg.append(tag, SmsMessageBuilder.ATOM).append(MESSAGE_ELLIPSIS, SmsMessageBuilder.ATOM);
		if(blurb!=null)
			eventMsg.append(blurb, SmsMessageBuilder.ATOM).append(MESSAGE_ELLIPSIS, SmsMessageBuilder.ATOM);
		eventMsg.append(tryst.getEventTimeString("-"), SmsMessageBuilder.ATOM).append(" @ ", SmsMessageBuilder.ATOM);
		if(locName != null && 
				!tag.equalsIgnoreCase(locName))
			eventMsg.append(locName, SmsMessageBuilder.ATOM).append(", ", SmsMessageBuilder.ATOM);
		eventMsg.append(locAddress, SmsMessageBuilder.ATOM);
		if(locTelephone!=null)
			eventMsg.append(MESSAGE_WHITESPACE).append(locTelephone, SmsMessageBuilder.ATOM);
		eventMsg.append(MESSAGE_ELLIPSIS, SmsMessageBuilder.ATOM).append(mapmsg, SmsMessageBuilder.WHOLE);
		
		return eventMsg.toString();
	}
}
