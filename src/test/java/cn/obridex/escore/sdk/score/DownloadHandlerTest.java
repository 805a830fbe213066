/*
 * Tests DownloadHandler.startDownload on four app ads from the ad list. A download can stay
 * pending, or finish and ask the system to install the file. An ad whose app is already installed
 * is opened instead, and an ad with no file URL is refused.
 */
package cn.obridex.escore.sdk.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import cn.obridex.escore.TestSupport;
import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.plaque.PlaqueManager;
import cn.obridex.escore.sdk.widget.UiStrings;
import cn.obridex.escore.sdk.widget.WallInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {

	@Test
	public void downloadsTheAppAndAsksToInstallIt() throws Exception {
		Activity activity = TestSupport.initedActivity();
		List<WallInfo> ads = PlaqueManager.fetchAdList(activity, 1, 5, 3);
		// The socket is bound but never accepts, so a download from it stays in progress; the try
		// block closes it once state 1 and the cached task are checked.
		try (ServerSocket silent = new ServerSocket(0)) {
			ads.get(1).resourceUrl = "http://localhost:" + silent.getLocalPort() + "/racer.apk";
			DownloadHandler.getInstance(null).startDownload(activity, ads.get(1));
			assertEquals(1, ads.get(1).state);
			assertSame(ads.get(1), DownloadCache.tasks.get("102").wallInfo);
			assertEquals(UiStrings.preparingDownload, ShadowToast.getTextOfLatestToast());
		}

		WallInfo ad = ads.get(0);
		DownloadHandler.getInstance(null).startDownload(activity, ad);
		TestSupport.await(() -> ad.state == 2);
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] file = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		// The server builds the file as resourceSize bytes by repeating the package name, so the
		// 16-byte name com.example.farm fills the first 16 bytes.
		assertEquals(4096, file.length);
		assertEquals("com.example.farm", new String(file, 0, 16, "UTF-8"));

		// A fresh list fetch marks the already downloaded ad with state 2.
		List<WallInfo> again = PlaqueManager.fetchAdList(activity, 1, 5, 3);
		assertEquals(2, again.get(0).state);
	}

	@Test
	public void opensAnInstalledAppAndRefusesAnAdWithNoFile() throws Exception {
		Activity activity = TestSupport.initedActivity();
		PackageInfo racer = new PackageInfo();
		racer.packageName = "com.example.racer";
		// Both the package and its launcher activity are registered, so the installed app can be
		// launched.
		shadowOf(activity.getPackageManager()).installPackage(racer);
		ComponentName main = new ComponentName("com.example.racer", "com.example.racer.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

		List<WallInfo> ads = PlaqueManager.fetchAdList(activity, 1, 5, 3);
		// State 3 marks an installed app: starting it launches the app and creates no download
		// task.
		assertEquals(3, ads.get(1).state);
		DownloadHandler.getInstance(null).startDownload(activity, ads.get(1));
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
		assertNull(DownloadCache.tasks.get("102"));

		// With an empty resourceUrl, a toast is shown and the state and the cache stay untouched.
		ads.get(0).resourceUrl = "";
		DownloadHandler.getInstance(null).startDownload(activity, ads.get(0));
		assertEquals(UiStrings.packageInfoIncomplete, ShadowToast.getTextOfLatestToast());
		assertEquals(0, ads.get(0).state);
		assertNull(DownloadCache.tasks.get("101"));
	}
}
