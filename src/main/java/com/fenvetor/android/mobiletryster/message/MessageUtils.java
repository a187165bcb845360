/*
 * Shares a message through a two-step flow. launchPickSendMessage opens an activity picker for an
 * ACTION_SEND intent that carries the multipart text, a subject and the single-part SMS text under
 * the "smsMessage" extra. The caller must pass the picker's result to
 * launchSendMessageOnActivityResult. That method checks whether the picked component is among the
 * activities that handle the SMS view intent and, if so, puts the SMS text into EXTRA_TEXT before
 * launching. launchSms opens the SMS view directly with a body.
 */
package com.fenvetor.android.mobiletryster.message;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class MessageUtils {
	/**
	 * The picker result handler ignores any request code other than this one.
	 */
	public static final int SEND_MESSAGE_REQUEST_CODE = 15479811;

	private MessageUtils() {}
	
	/**
	 * Lets the user pick an activity to send the message with.
	 * The picked activity is launched by
	 * launchSendMessageOnActivityResult.
	 */
	public static void launchPickSendMessage(String multipartsendMsg,
			String sendMsg, String shareMsg, Activity activity) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		
		sendIntent.putExtra("smsMessage", sendMsg); // Key used in launchSendMessageOnActivityResult
		sendIntent.putExtra(Intent.EXTRA_TEXT, multipartsendMsg);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareMsg);
		sendIntent.setType("text/*");
		
		Intent chooser = new Intent(Intent.ACTION_PICK_ACTIVITY);
		chooser.putExtra(Intent.EXTRA_INTENT, sendIntent);
		activity.startActivityForResult(chooser, SEND_MESSAGE_REQUEST_CODE);
	}
	
	/**
	 * Launches the picked send activity. If it is an
	 * SMS activity, the SMS version of the message is sent.
	 */
	public static void launchSendMessageOnActivityResult(
			Intent sendIntent, int requestCode, Activity activity) {
		if(requestCode==SEND_MESSAGE_REQUEST_CODE) {
			
			// This intent is only used to ask the package manager which activities handle SMS
			// viewing.
			Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
			smsIntent.putExtra("sms_body", "test");
			smsIntent.setType("vnd.android-dir/mms-sms");
			PackageManager pm = activity.getPackageManager();
			List<ResolveInfo> smsActs = pm.queryIntentActivityOptions(
					activity.getComponentName(), 
					new Intent[] {smsIntent}, smsIntent, 
					PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_SHARED_LIBRARY_FILES);
			
			if(smsActs != null) {
				boolean sms = false;
				String mesgact = sendIntent.getComponent().
												getClassName();
				int lim = smsActs.size();
				// The loop stops at the first match, and a match means the picked class name
				// appears as a substring of a resolved component name.
				for(int i=0; i < lim && !sms ;i++) {
					ResolveInfo resinfo = smsActs.get(i);
					ComponentInfo compInfo = resinfo.activityInfo;
					// A ResolveInfo for a service has no activityInfo, so its serviceInfo is used
					// instead.
					if(compInfo == null)
						compInfo = resinfo.serviceInfo;
					if(compInfo.name.indexOf(mesgact) != -1) {
						sms = true;
					} else {
						sms = false;
					}
				}
				if(sms) {
					String singlepartMsg = 
						sendIntent.getStringExtra("smsMessage");
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							singlepartMsg);
				}
			}
			
			// The picked activity is launched either way, and non-SMS targets keep the multipart
			// text.
			activity.startActivity(sendIntent);
		}
	}
	
	public static void launchSms(String msg, Activity activity) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", msg); 
		sendIntent.setType("vnd.android-dir/mms-sms");
		
		activity.startActivity(sendIntent);
	}
}
