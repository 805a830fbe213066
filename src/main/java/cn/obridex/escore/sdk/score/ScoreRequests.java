/*
 * Sends one-off requests to the score service: action logging, user feedback and cooperation info.
 * All three share the connectivity check and HttpUtil posting, and only sendFeedback reads the
 * reply.
 */
package cn.obridex.escore.sdk.score;

import android.content.Context;

import cn.obridex.escore.sdk.AppConfig;
import cn.obridex.escore.sdk.http.HttpUtil;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.util.NetworkUtil;
import cn.obridex.escore.sdk.util.Util;

import com.ThousandFeet.net.engine.LogUtil;

import org.json.JSONObject;

public class ScoreRequests {

    /**
     * The server's reply is discarded, so the caller cannot learn whether the log entry was
     * accepted.
     */
    public static void logAction(Context context, int ac, int id, int page_type, int bannerTag, String ids) {
        if (!NetworkUtil.isNetworkAvailable(context))
            return;

        String code = "uuid=" + DeviceInfo.getUuid(context) + "&sid=" + DeviceInfo.getSid(context) + "&ac=" + ac + "&id=" + id + "&page_type=" + page_type
                + "&bannerTag=" + bannerTag + "&ids=" + ids;
        HttpUtil.postEncodedAlt(context, "http://sdk.score.example/EScore_Service/visit/uuid_actionlogE.do", code);
    }

    /**
     * Returns "ok" only when the reply's status is ok, ignoring case; every other outcome,
     * including no network, no response, status error or a parse failure, returns null. desc and
     * emailAddr are joined without escaping, so an & or = inside them changes the field layout.
     */
    public static String sendFeedback(Context context, String desc, String emailAddr) {
        boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
        if (!isNetOk) {
            return null;
        }
        String code = "uuid=" + DeviceInfo.getUuid(context) + "&userFeedback=" + desc + "&emailAddr=" + emailAddr;
        byte[] jsonBytes = HttpUtil.postEncoded(context, "http://sdk.score.example/EScore_Service/visit/heplDesc.do", code);
        if (jsonBytes == null) {
            return null;
        }
        try {
            JSONObject json = Util.Bytes2Json(jsonBytes);
            LogUtil.debug("[SDK]", "adListFromServer returnJson: " + json.toString());

            String status = json.getString("status");
            if (status == null) {
                return null;
            }
            if (status.equalsIgnoreCase("ok")) {
                return "ok";
            } else if (status.equalsIgnoreCase("error")) {
                return null;
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "adListFromServer: " + e);
        }

        return null;
    }

    public static void fetchCoopInfo(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        // Nothing is sent while AppConfig.coopInfo is null or blank, and the reply to the post is
        // ignored.
        if (AppConfig.coopInfo == null || AppConfig.coopInfo.trim().equals("")) {
            return;
        }
        String code = "uuid=" + DeviceInfo.getUuid(context) + "&sid=" + DeviceInfo.getSid(context) + "&appId=" + DeviceInfo.getAppId(context) + "&coop_info=" + AppConfig.coopInfo;
        HttpUtil.postEncodedAlt(context, "http://sdk.score.example/EScore_Service/common/uuid_getCoopInfo.do", code);
    }
}
