/*
 * Turns one ad-detail JSON object into a DetailInfo, with the picture URLs kept in the array's
 * order.
 */
package cn.obridex.escore.sdk.util;

import cn.obridex.escore.sdk.widget.DetailInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDetailParser {

	public static DetailInfo parse(JSONObject json) throws JSONException {
		DetailInfo detailInfo = new DetailInfo();
		// getString and getInt throw on a missing key, so one absent field fails the whole parse
		// and no partial result is returned.
		detailInfo.detail_icon_Url = json.getString("detail_icon_Url");
		detailInfo.detail_first = json.getString("detail_first");
		detailInfo.detail_second = json.getString("detail_second");
		detailInfo.detail_third = json.getString("detail_third");
		detailInfo.detail_fourth = json.getString("detail_fourth");
		detailInfo.detail_fifth = json.getString("detail_fifth");
		detailInfo.detail_sixth = json.getString("detail_sixth");
		detailInfo.detail_seventh = json.getString("detail_seventh");
		detailInfo.isDownload = json.getInt("isDownload");
		// An empty array gives an empty list, not null.
		JSONArray pictures = json.getJSONArray("detail_picturesUrl");
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < pictures.length(); i++) {
			urls.add(pictures.getString(i));
		}
		detailInfo.detail_picturesUrl = urls;
		return detailInfo;
	}
}
