/*
 * Builds an ad's detail screen in code. onCreate lays out a scrolling content area above a button
 * bar that starts with a back button, and shows a loading text. A worker thread fetches the ad's
 * details and every image. The UI thread then either shows a network error or calls showDetail,
 * which fills the content and adds an open or download button that hands the ad to
 * DownloadHandler.
 */
package cn.obridex.escore.sdk.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.obridex.escore.sdk.http.AdDetailFetcher;
import cn.obridex.escore.sdk.score.DownloadHandler;
import cn.obridex.escore.sdk.util.DisplayUtil;
import cn.obridex.escore.sdk.util.DrawableUtil;
import cn.obridex.escore.sdk.util.ImageFetcher;
import cn.obridex.escore.sdk.util.PackageUtil;
import cn.obridex.escore.sdk.widget.DetailInfo;
import cn.obridex.escore.sdk.widget.UiStrings;
import cn.obridex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad's detail screen: extras "wallInfo" (the ad) and "adType" (4 from the banner, 5 from the
 * plaque). Loads the ad's details off the UI thread, then shows them with a download (or open)
 * button and a back button.
 */
public class DetailActivity extends Activity {
	private WallInfo wallInfo;
	private LinearLayout content;
	private LinearLayout buttonBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the "wallInfo" extra is read here; the ad's id and package name drive everything
		// below.
		wallInfo = (WallInfo) getIntent().getSerializableExtra("wallInfo");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(content);
		// A height of 0 with weight 1 makes the scroll area take all the height the button bar
		// leaves.
		root.addView(scrollView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		buttonBar = new LinearLayout(this);
		root.addView(buttonBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Button backButton = new Button(this);
		backButton.setText(UiStrings.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		// Weight 1 here and on the action button added later splits the bar evenly between the two
		// buttons.
		buttonBar.addView(backButton,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		setContentView(root);

		// This text stays until the result arrives; showDetail clears it, while a failure replaces
		// its text.
		final TextView status = new TextView(this);
		status.setText(UiStrings.loading);
		content.addView(status);
		// The details and all images are fetched one after another off the UI thread; views are
		// touched only inside runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				final DetailInfo detail = AdDetailFetcher.getAdDetail(DetailActivity.this, wallInfo.id);
				final Drawable icon = detail == null ? null : fetchImage(detail.detail_icon_Url);
				final List<Drawable> pictures = new ArrayList<Drawable>();
				if (detail != null) {
					// A picture that fails to load is kept as a null drawable, so its view shows
					// nothing but the order stays the same.
					for (Object url : detail.detail_picturesUrl) {
						pictures.add(fetchImage((String) url));
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// A null detail means the fetch failed, and no button other than back is
						// added.
						if (detail == null) {
							status.setText(UiStrings.networkError);
						} else {
							showDetail(detail, icon, pictures);
						}
					}
				});
			}
		}).start();
	}

	private Drawable fetchImage(String url) {
		return DrawableUtil.fromStream(ImageFetcher.openStream(this, url));
	}

	private ImageView imageView(Drawable drawable) {
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(drawable);
		imageView.setAdjustViewBounds(true);
		return imageView;
	}

	private void showDetail(DetailInfo detail, Drawable icon, List<Drawable> pictures) {
		// Removes the loading text before the icon, the seven text lines and the pictures are
		// added in that order.
		content.removeAllViews();
		int iconSize = DisplayUtil.dip2px(this, 60.0F);
		content.addView(imageView(icon), new LinearLayout.LayoutParams(iconSize, iconSize));
		String[] texts = { detail.detail_first, detail.detail_second, detail.detail_third,
				detail.detail_fourth, detail.detail_fifth, detail.detail_sixth,
				detail.detail_seventh };
		for (String text : texts) {
			TextView textView = new TextView(this);
			textView.setText(text);
			content.addView(textView);
		}
		for (Drawable picture : pictures) {
			content.addView(imageView(picture), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// A state of 3 is set when the app turns out to be installed, so the button opens it; any
		// other state is left as it was.
		if (PackageUtil.isInstalled(this, wallInfo.packageName)) {
			wallInfo.state = 3;
		}
		Button actionButton = new Button(this);
		// The label follows the state, and startDownload uses the same state to choose between
		// opening the app and downloading it.
		actionButton.setText(wallInfo.state == 3 ? UiStrings.openNow : UiStrings.downloadNow);
		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DownloadHandler.getInstance(null).startDownload(DetailActivity.this, wallInfo);
			}
		});
		buttonBar.addView(actionButton,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
	}
}
