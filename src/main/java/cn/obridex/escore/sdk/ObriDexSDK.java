/*
 * Stores the app's id, secret and channel in shared preferences, creates the install's uuid once,
 * and logs the app's close. initInstance must succeed before other parts run, since they check
 * getUuid and getAppId. Each getInstance call replaces the shared context and notifier.
 */
package cn.obridex.escore.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obridex.escore.sdk.score.ScoreRequests;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.widget.UiStrings;
import cn.obridex.escore.sdk.widget.UpdateNotifier;

import java.util.UUID;

/**
 * The SDK's entry point: keeps the app's keys and the install's uuid that every request carries.
 */
public class ObriDexSDK {
	// Action code of the app's close in the server's action log, beside 4 = click and 6 = show.
	private static final int ACTION_APP_CLOSE = 7;
	private static ObriDexSDK instance;
	private Context context;
	private UpdateNotifier notifier;

	public static synchronized ObriDexSDK getInstance(Context context, UpdateNotifier notifier) {
		if (instance == null) {
			instance = new ObriDexSDK();
		}
		// Overwritten on every call, so init and the close log use the latest caller's context.
		instance.context = context;
		instance.notifier = notifier;
		return instance;
	}

	/**
	 * An empty argument keeps what an earlier init stored.
	 */
	public void initInstance(String appId, String appSecret, String channel, String sdkTag) {
		SharedPreferences preferences = DeviceInfo.preferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// Only non-empty values are written, so calling init again with empty strings keeps the
		// earlier keys.
		keep(editor, "appId", appId);
		keep(editor, "appSecret", appSecret);
		keep(editor, "channel", channel);
		// Committed before the read below, because getAppId reads the stored preferences rather
		// than this editor.
		editor.commit();
		// The app id is checked after the merge, so an init with an empty id still succeeds when
		// an earlier init stored one.
		if (DeviceInfo.getAppId(context).equals("")) {
			if (notifier != null) {
				notifier.updateFailed(0, 400, UiStrings.sdkLoginFailed);
			}
			return;
		}
		// The uuid is created only once and kept across starts; the same editor is reused and
		// committed again.
		if (DeviceInfo.getUuid(context).equals("")) {
			editor.putString("uuid", UUID.randomUUID().toString()).commit();
		}
		if (notifier != null) {
			// On success, the message carries the uuid, with type 0.
			notifier.updateSuccess(0, 0, 0, DeviceInfo.getUuid(context));
		}
	}

	/**
	 * Null counts as empty and is skipped as well.
	 */
	private static void keep(SharedPreferences.Editor editor, String key, String value) {
		if (value != null && !value.equals("")) {
			editor.putString(key, value);
		}
	}

	public void recordAppClose() {
		// The context is copied into a local before the thread starts, so a later getInstance call
		// cannot change which context the log uses.
		final Context appContext = context;
		new Thread(new Runnable() {
			public void run() {
				ScoreRequests.logAction(appContext, ACTION_APP_CLOSE, 0, 0, 0, "");
			}
		}).start();
	}
}
