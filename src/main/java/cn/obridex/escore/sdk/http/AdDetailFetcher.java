/*
 * Fetches one ad's detail record from the score service and turns it into a DetailInfo, returning
 * null on every failure path so callers need only a null check. The request goes through
 * HttpUtil.postEncoded, which appends device fields, retries once and hands back raw JSON bytes;
 * AdDetailParser turns the "adDetail" object into the result.
 */
package cn.obridex.escore.sdk.http;

import android.content.Context;

import cn.obridex.escore.sdk.util.AdDetailParser;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.util.NetworkUtil;
import cn.obridex.escore.sdk.util.Util;
import cn.obridex.escore.sdk.widget.DetailInfo;

import com.ThousandFeet.net.engine.LogUtil;

import org.json.JSONObject;

public class AdDetailFetcher {

    public static DetailInfo getAdDetail(Context context, int id) {
        boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
        if (!isNetOk) {
            return null;
        }

        // The query is plain key=value pairs joined with &; postEncoded appends more fields and
        // encodes the whole string before it is sent.
        String code = "sid=" + DeviceInfo.getSid(context) + "&uuid=" + DeviceInfo.getUuid(context) + "&adId=" + id;
        byte[] jsonBytes = HttpUtil.postEncoded(context, "http://sdk.score.example/EScore_Service/visit/ad_detailsE.do", code);
        if (jsonBytes == null) {
            return null;
        }

        try {
            JSONObject json = Util.Bytes2Json(jsonBytes);
            LogUtil.debug("[SDK]", "detailFromServer returnJson: " + json.toString());

            // With org.json a missing "status", "data" or "adDetail" key throws JSONException,
            // which lands in the catch below and yields null.
            String status = json.getString("status");
            JSONObject dataJObj = json.getJSONObject("data");
            if (dataJObj == null) {
                return null;
            }
            if (status.equalsIgnoreCase("ok")) {
                JSONObject adDetailJObj = dataJObj.getJSONObject("adDetail");
                if (adDetailJObj == null) {
                    return null;
                }

                return AdDetailParser.parse(adDetailJObj);
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "detailFromServer: " + e);
        }
        return null;
    }

}
