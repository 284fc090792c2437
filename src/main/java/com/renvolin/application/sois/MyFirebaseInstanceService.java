/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications. onMessageReceived
 * passes any message with a data payload to sendNotification. sendNotification picks the screen a
 * tap opens from the payload's "view" value, creates the channel on Android 8.0 and later, and
 * posts the notification under a random id. New registration tokens are only logged.
 */
package com.renvolin.application.sois;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseInstanceService extends FirebaseMessagingService {

	/**
	 * Set on every sendNotification call and read by both the channel and the builder.
	 */
	private Uri soundUri;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
				
		// Only the data map is checked, so a message with just a notification payload is not shown
		// here.
		if (remoteMessage.getData().size() > 0) {

			sendNotification(remoteMessage);

		} else {

			System.out.println("Notification failed");

		}
		
	}

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		Log.i("Token", "Token " + s);
	}

	private void sendNotification(RemoteMessage messageBody) {

		// notification sound, referenced by its resource id
		soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.notification);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PendingIntent contentIntent = null;
		// Each notification's own request code keeps its PendingIntent, and so its extras, apart
		// from the others.
		int requestCode = new Random().nextInt();

		// A missing or unmatched view leaves contentIntent null, so tapping the notification opens
		// nothing.
		if("ContactUs".equals(messageBody.getData().get("view"))){

			Intent intent = new Intent(this, ContactUs.class);
			intent.putExtra("referredId", messageBody.getData().get("referredId"));
			intent.putExtra("callId", messageBody.getData().get("callId"));
			intent.putExtra("nameReferred", messageBody.getData().get("nameReferred"));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_ONE_SHOT lets it fire only once.
			contentIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

		}else if("ProfileMyReferralsFragment".equals(messageBody.getData().get("view"))){

			Intent intent = new Intent(this, Home.class);
			intent.putExtra("referredId", messageBody.getData().get("referredId"));
			// The intent with referredId is broadcast before FLAG_ACTIVITY_CLEAR_TOP is added, and
			// the same intent then becomes the tap target that opens Home.
			sendBroadcast(intent);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);


		}else if("ContactUsSupport".equals(messageBody.getData().get("view"))){

			Intent intent = new Intent(this, ContactUsSupport.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

		}

		// Channels exist only from API 26. Creating a channel whose id already exists leaves its
		// sound, lights and vibration unchanged, so edits to these settings reach only devices
		// that have not made the channel yet.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel notificationChannel = new NotificationChannel("edmt.dev.androidfcmnew.test","Notification", importance);
			notificationChannel.setDescription("EDMT Channel");
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.BLUE);
			notificationChannel.setVibrationPattern(new long[]{0,1000,500,1000});

			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.build();

			notificationChannel.setSound(soundUri, audioAttributes);

			notificationManager.createNotificationChannel(notificationChannel);
			
		}

		// Below API 26 the channel id is ignored, and the sound set here applies to this
		// notification alone.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
				"edmt.dev.androidfcmnew.test")
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ico_image_initial)
				.setContentTitle(messageBody.getData().get("title"))
				.setContentText(messageBody.getData().get("body"))
				.setColor(Color.rgb(231, 91, 0))
				.setSound(soundUri)
				.setContentInfo("Info")
				.setContentIntent(contentIntent);

		// A random id gives each notification its own slot, so a new one replaces an earlier one
		// only if their ids happen to match.
		Random random = new Random();
		int idNotify = random.nextInt();

		notificationManager.notify(idNotify, builder.build());
	}
	
}
