/*
 * Helps tests that drive the SDK under Robolectric: resetting state between tests, initing the
 * SDK, filtering the requests AdServer received, waiting on a condition while the main looper
 * runs, and recording notifier calls.
 */
package cn.obridex.escore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.AdServer;

import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.plaque.PlaqueManager;
import cn.obridex.escore.sdk.ObriDexSDK;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.widget.UpdateNotifier;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

public class TestSupport {

	/**
	 * Waits for the SDK's threads of the test before, reloads the stand-in server's data, clears
	 * the SDK's static state and gives a new Activity.
	 */
	public static Activity setUp() throws Exception {
		// Waits until no other thread has an SDK frame on its stack, so work left over from an
		// earlier test can't write into the fresh server or the reset state.
		await(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : thread.getValue()) {
					if (thread.getKey() != Thread.currentThread()
							&& frame.getClassName().startsWith("cn.obridex.escore")) {
						return false;
					}
				}
			}
			return true;
		});
		AdServer.start();
		// These private static fields of PlaqueManager are cleared by reflection so a cached
		// plaque from an earlier test is not reused.
		for (String name : new String[] { "imageStream", "currentInfo", "cachedInfo" }) {
			Field field = PlaqueManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Cleared so downloads from earlier tests can't be found by id.
		DownloadCache.tasks.clear();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** setUp, then the SDK inited with an app id. */
	public static Activity initedActivity() throws Exception {
		Activity activity = setUp();
		ObriDexSDK.getInstance(activity, null).initInstance("app-1", "secret-1", "21", "test");
		return activity;
	}

	/** The requests on the path ending with name that carry this activity's uuid and key=value. */
	public static List<Map<String, String>> sent(Activity activity, String name, String key,
			String value) {
		List<Map<String, String>> result = AdServer.received(name);
		// Keeps only requests whose uuid matches this activity's stored uuid and whose key has
		// exactly the given value; a missing key never matches.
		result.removeIf(p -> !DeviceInfo.getUuid(activity).equals(p.get("uuid"))
				|| !value.equals(p.get(key)));
		return result;
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked before any waiting, so one that already holds returns at once.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round runs the main looper's queued work, such as runOnUiThread posts, then
			// sleeps 20 ms.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Records each call as "success type score updateScore msg" or "failed type errorCode errorMsg". */
	public static class Recorder implements UpdateNotifier {
		/**
		 * Synchronized because the SDK calls notifiers from its own threads while the test thread
		 * reads the list.
		 */
		public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		public void updateSuccess(int type, int score, int updateScore, String msg) {
			calls.add("success " + type + " " + score + " " + updateScore + " " + msg);
		}

		public void updateFailed(int type, int errorCode, String errorMsg) {
			calls.add("failed " + type + " " + errorCode + " " + errorMsg);
		}

		/**
		 * Returns a condition for await. For example, has("success 4 0 0 " + msg) waits for the
		 * banner's success call.
		 */
		public Callable<Boolean> has(String call) {
			return () -> calls.contains(call);
		}
	}
}
