/*
 * Receives incoming SMS broadcasts and rebroadcasts their text under the app's own action, with a
 * "message" extra; the screen must register for that action to get it.
 */
package com.belretia.sdk.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/** Hands each SMS the phone receives on to the bank page screen, which looks in it for the OTP. */
public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder text = new StringBuilder();
		// A long SMS arrives as several parts, and joining their bodies in order gives back the
		// whole text.
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			text.append(message.getMessageBody());
		}
		context.sendBroadcast(new Intent("com.belretia.sdk.sms.received").putExtra("message", text.toString()));
	}
}
