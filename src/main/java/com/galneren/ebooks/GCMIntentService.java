/*
 * Receives Google Cloud Messaging callbacks and turns incoming push messages into status-bar
 * notifications. onMessage prefers the "message2" extra, a plist XML payload parsed into a
 * Model_Notification, over the plain-text "message" extra. Both paths post under the same
 * notification ID and open Activity_Preload when tapped, passing either the model or the raw text.
 * A new registration ID is forwarded to RegisIdApp.sendRegistrationToServer.
 */
package com.galneren.ebooks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.galneren.ebooks.model.Model_Notification;

import com.galneren.ebooks.utils.RegisIdApp;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;
import plist.xml.PListXMLHandler;
import plist.xml.PListXMLParser;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String PROJECT_ID = "YOUR_SENDER_ID"; // PLACE SENDER_ID
																// HERE
	private static final String TAG = "GCMIntentService";
	/**
	 * Shared across calls; holds the last model parsed by sendGCMIntent2.
	 */
	Model_Notification notifica;

	public GCMIntentService() {
		super(PROJECT_ID);
		Log.d(TAG, "GCMIntentService init");

	}

	@Override
	protected void onError(Context ctx, String sError) {
		Log.d(TAG, "Error: " + sError);
	}

	@Override
	protected void onMessage(Context ctx, Intent intent) {
		Log.d(TAG, "Message Received");
		// When both extras are present only message2 is used; when neither is present nothing is
		// shown.
		String message = intent.getStringExtra("message");
		String message2 = intent.getStringExtra("message2");
		if (message2 != null) {
			sendGCMIntent2(ctx, message2);
		} else if (message != null) {
			sendGCMIntent(ctx, message);
		}

	}

	/**
	 * Nothing is shown when parsing yields no plist. Only android.net.ParseException is caught
	 * here.
	 */
	private void sendGCMIntent2(Context ctx, String msg) {
		try {
			PListXMLParser parser = new PListXMLParser();
			PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);
			parser.parse(msg);
			PList pList2 = ((PListXMLHandler) parser.getHandler()).getPlist();
			if (pList2 != null) {
				// The payload root is expected to be an array of notification entries.
				Array root = (Array) pList2.getRootElement();
				// Each element overwrites notifica, so only the last one is kept; an empty array
				// shows nothing.
				if (!root.iterator().hasNext()) {
					return;
				}
				for (PListObject p : root) {
					notifica = new Model_Notification(p);
				}
				NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Notification n = new Notification(R.drawable.iconapp57,
						"New notification :" + notifica.getTitle(),
						System.currentTimeMillis());
				Intent notificationIntent = new Intent(this,
						Activity_Preload.class);
				// This putExtra overload requires Model_Notification to be Serializable or
				// Parcelable; Activity_Preload receives it under the key "model".
				notificationIntent.putExtra("model", notifica);
				// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so a
				// tap delivers this message's extras rather than stale ones.
				PendingIntent pi = PendingIntent.getActivity(this, 0,
						notificationIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				n.flags |= Notification.FLAG_ONGOING_EVENT;
				// Auto-cancel removes the notification once the user taps it.
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				n.contentIntent = pi;
				n.contentView = new RemoteViews(getPackageName(),
						R.layout.notifybar);
				n.contentView.setTextViewText(R.id.tv_notify,
						notifica.getMessage());
				n.contentView.setImageViewResource(R.id.image_notify,
						R.drawable.iconapp57);
				// ID 104 is shared with sendGCMIntent, so each new push replaces the previous
				// notification instead of stacking.
				notiManager.notify(104, n);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plain-text path: the raw message is used for the ticker, the bar text and the "msg" extra.
	 */
	private void sendGCMIntent(Context ctx, String msg) {
		NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.iconapp57,
				"New notification :" + msg, System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, Activity_Preload.class);
		notificationIntent.putExtra("msg", msg);
		PendingIntent pi = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.contentIntent = pi;
		n.contentView = new RemoteViews(getPackageName(), R.layout.notifybar);
		n.contentView.setTextViewText(R.id.tv_notify, msg);
		n.contentView.setImageViewResource(R.id.image_notify,
				R.drawable.iconapp57);
		notiManager.notify(104, n);

	}

	@Override
	protected void onRegistered(Context ctx, String id) {
		Log.d(TAG, id);
		// The registration ID is logged and sent on so the server can address this device.
		RegisIdApp.sendRegistrationToServer(id);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {

	}

}
