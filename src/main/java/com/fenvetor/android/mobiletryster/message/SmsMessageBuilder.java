package com.fenvetor.android.mobiletryster.message;

import android.telephony.gsm.SmsManager;

import java.util.ArrayList;

/**
 * SmsMessageBuilder encapsulates SMS 
 * message-creation logic. Along with logic 
 * prevents Strings from spanning multiple
 * 'SMS parts.'
 * 
 * @class SmsMessageBuilder
 */
public class SmsMessageBuilder {
	/**
	 * Tokens in append order. toString rebuilds the text from them on every call.
	 */
	final ArrayList<PartitionEntry> partitions = 
					new ArrayList<PartitionEntry>();
	
	/**
	 * ATOM tokens may be split across SMS parts. A WHOLE token that would cross a part boundary is
	 * pushed to start a new part instead.
	 */
	public static final int ATOM  = 0x001;
	public static final int WHOLE = 0x002;
	
	/**
	 * Invokes append(String.valueOf(str), WHOLE).
	 * 
	 * @param str
	 * @return SmsMessageBuilder the current
	 *            object instance
	 */
	public SmsMessageBuilder append(char str) {
		return append(String.valueOf(str),WHOLE);
	}
	
	/**
	 * Appends the supplied String to the 
	 * internal SMS token storage. The token
	 * 'type' may be specified as either WHOLE
	 * or ATOM. Tokens declared as WHOLE
	 * will not be split across SMS parts
	 * by toString().
	 * 
	 * @param str
	 * @param type
	 * @return SmsMessageBuilder the current
	 *            object instance
	 */
	public SmsMessageBuilder append(String str, int type) {
		partitions.add(new PartitionEntry(str,type));
		return this;
	}
	
	/**
	 * Invokes toString("").
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		return toString("");
	}
	
	/**
	 * Returns a String representing the SMS
	 * message built from the appended tokens.
	 * When a WHOLE token would spill over into
	 * a new SMS part, the text before it is
	 * padded with the delimiter and spaces up
	 * to the end of the SMS part it ends in, so
	 * that the token starts a new part.
	 * 
	 * @param delimiter
	 * @return String
	 */
	public String toString(String delimiter) {
		final ArrayList<PartitionEntry> lpartitions = 
			this.partitions;
		final int lDelimLen  = delimiter.length();
		final SmsManager smsm = SmsManager.getDefault();
		
		int currSegment = 0;
		
		StringBuilder sb = new StringBuilder();
		int i, partCount;
		int START;
		final int lim = lpartitions.size();
		for(i=0; i < lim; i++) {
			PartitionEntry entry = lpartitions.get(i);
			String currToken = entry.token;
			// START marks where this token begins, so it can be removed and re-added after
			// padding.
			START = sb.length();
			sb.append(currToken);
			
			String strbld = sb.toString();
			ArrayList<String> parts = 
				smsm.divideMessage(strbld);
			partCount = parts.size();
			int partIdx = partCount - 1;
			// currSegment is the last part index before this token. A different index after
			// appending a WHOLE token means it crossed into a new part.
			if(entry.type == WHOLE &&
					currSegment != partIdx) {
				sb.delete(START, sb.length());
				// Fill up oversized parts caused by WHOLE
				// Padding targets the end of the part that the text before the token ends in,
				// e.g. START 150, first part 160, empty delimiter: 10 spaces, and the token starts
				// at 160; START 200 with parts of 153 pads to 306.
				int nextLength = 0;
				for(int k=0; k < partCount && nextLength < START; k++) nextLength += parts.get(k).length();
				int fillerCount = 0;
				if(START !=  nextLength) {
					fillerCount = nextLength-START-lDelimLen;
					sb.append(delimiter);
					for(int n=0; n < fillerCount; n++) sb.append(' ');
				}
				sb.append(currToken);
				strbld = sb.toString();
				parts = smsm.divideMessage(strbld);
				partCount = parts.size();
			}
			// Remember the last part index after this token, for the next WHOLE comparison.
			currSegment = partCount - 1;
		}
		
		return sb.toString();
	}
	
	/**
	 * Simple class holder for string-token
	 * information.
	 * 
	 * @class PartitionEntry
	 */
	static class PartitionEntry {
		final String token;
		final int type;
		
		PartitionEntry(String token, int type) {
			this.token = token;
			this.type  = type;
		}
	}
}
