/*
 * Queries, spends and earns the user's score on the server and reports each outcome to a single
 * UpdateNotifier. Each method checks connectivity, builds a uuid-based query, posts it through
 * HttpUtil.postEncodedAlt and parses a JSON reply holding status and data. Callbacks carry an
 * operation code: 1 for getScore, 2 for consumeScore, 3 for addScore. Every call blocks for the
 * whole exchange, including up to two attempts with 3 s pauses.
 */
package cn.obridex.escore.sdk.score;

import android.content.Context;

import cn.obridex.escore.sdk.http.HttpUtil;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.util.NetworkUtil;
import cn.obridex.escore.sdk.util.Util;
import cn.obridex.escore.sdk.widget.UpdateNotifier;
import cn.obridex.escore.sdk.widget.WallInfo;

import com.ThousandFeet.net.engine.LogUtil;

import org.json.JSONObject;

public class ScoreManager {

    /**
     * Only one listener is held; setListener replaces it, and null silences all callbacks.
     */
    private UpdateNotifier listener = null;

    public void setListener(UpdateNotifier listener) {
        this.listener = listener;
    }

    /**
     * Outcomes: no network gives updateFailed(1, 404, message); status ok gives updateSuccess(1,
     * score, 0, unit); status error with a non-blank message gives updateFailed(1, code, message).
     * No response, an unknown status, a blank message or a parse error produce no callback at all.
     */
    public void getScore(Context context) {
        boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
        if (!isNetOk) {
            if (listener != null) {
                listener.updateFailed(1, 404, "当前网络不可用, 请检查网络!");
            }
            return;
        }

        String code = "uuid=" + DeviceInfo.getUuid(context);
        // A null result means both attempts failed; the method returns without telling the
        // listener.
        byte[] jsonBytes = HttpUtil.postEncodedAlt(context, "http://sdk.score.example/EScore_Service/visit/uuid_getScoreE.do", code);
        if (jsonBytes == null) {
            return;
        }
        try {
            JSONObject json = Util.Bytes2Json(jsonBytes);
            LogUtil.debug("[SDK]", "getScoreFromServer returnJson: " + json.toString());

            String status = json.getString("status");
            // With org.json a missing data, score or unit key throws JSONException, which is
            // logged below and ends the call without a callback.
            JSONObject dataJObj = json.getJSONObject("data");
            if (dataJObj != null) {
                if (status.equalsIgnoreCase("ok")) {
                    int score = dataJObj.getInt("score");
                    String scoreUnit = dataJObj.getString("unit");
                    //更新积分
                    if (listener != null) {
                        listener.updateSuccess(1, score, 0, scoreUnit);
                    }
                } else if (status.equalsIgnoreCase("error")) {
                    int errorCode = dataJObj.getInt("code");
                    String errorMsg = dataJObj.getString("message");
                    // Error replies whose message is empty or whitespace only are dropped without
                    // a callback.
                    if (errorMsg != null && !errorMsg.trim().equals("")) {
                        if (listener != null) {
                            listener.updateFailed(1, errorCode, errorMsg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "getScoreFromServer: " + e);
        }
    }

    /**
     * The amount is sent as given; the reply supplies both the new total and the change as
     * updateScore, which are forwarded as updateSuccess(2, total, change, unit). Failures follow
     * the same rules as getScore, with code 2.
     */
    public void consumeScore(Context context, int score) {
        boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
        if (!isNetOk) {
            if (listener != null) {
                listener.updateFailed(2, 404, "当前网络不可用, 请检查网络!");
            }
            return;
        }

        String code = "uuid=" + DeviceInfo.getUuid(context) + "&sid=" + DeviceInfo.getSid(context) + "&consumeScore=" + score;
        byte[] jsonBytes = HttpUtil.postEncodedAlt(context, "http://sdk.score.example/EScore_Service/visit/uuid_consumeScoreE.do", code);
        if (jsonBytes == null) {
            return;
        }
        try {
            JSONObject json = Util.Bytes2Json(jsonBytes);
            LogUtil.debug("[SDK]", "consumeScoreFromServer returnJson: " + json.toString());

            String status = json.getString("status");
            JSONObject dataJObj = json.getJSONObject("data");
            if (dataJObj != null) {
                if (status.equalsIgnoreCase("ok")) {
                    int totalScore = dataJObj.getInt("score");
                    int updateScore = dataJObj.getInt("updateScore");
                    String scoreUnit = dataJObj.getString("unit");
                    //更新积分
                    if (listener != null) {
                        listener.updateSuccess(2, totalScore, updateScore, scoreUnit);
                    }
                } else if (status.equalsIgnoreCase("error")) {
                    int errorCode = dataJObj.getInt("code");
                    String errorMsg = dataJObj.getString("message");
                    if (errorMsg != null && !errorMsg.trim().equals("")) {
                        //更新消费积分错误
                        if (listener != null) {
                            listener.updateFailed(2, errorCode, errorMsg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "consumeScoreFromServer: " + e);
        }
    }

    /**
     * Credits the score for one WallInfo entry by sending its id, page_type and bannerTag; success
     * and failure are reported with code 3 under the same rules as consumeScore.
     */
    public void addScore(Context context, WallInfo wallInfo) {
        boolean isNetOk = NetworkUtil.isNetworkAvailable(context);
        if (!isNetOk) {
            if (listener != null) {
                listener.updateFailed(3, 404, "当前网络不可用, 请检查网络!");
            }
            return;
        }

        // The fields are read from wallInfo outside the try block, so a null wallInfo throws
        // straight to the caller.
        String code = "uuid=" + DeviceInfo.getUuid(context) + "&sid=" + DeviceInfo.getSid(context) + "&id=" + wallInfo.id + "&pageType=" + wallInfo.page_type + "&bannerTag=" + wallInfo.bannerTag;
        byte[] jsonBytes = HttpUtil.postEncodedAlt(context, "http://sdk.score.example/EScore_Service/visit/uuid_addScoreE.do", code);
        if (jsonBytes == null) {
            return;
        }
        try {
            JSONObject json = Util.Bytes2Json(jsonBytes);
            LogUtil.debug("[SDK]", "addScoreFromServer returnJson: " + json.toString());

            String status = json.getString("status");
            JSONObject dataJObj = json.getJSONObject("data");
            if (dataJObj != null) {
                if (status.equalsIgnoreCase("ok")) {
                    int totalScore = dataJObj.getInt("score");
                    int updateScore = dataJObj.getInt("updateScore");
                    String scoreUnit = dataJObj.getString("unit");
                    //更新积分
                    if (listener != null) {
                        listener.updateSuccess(3, totalScore, updateScore, scoreUnit);
                    }
                } else if (status.equalsIgnoreCase("error")) {
                    int errorCode = dataJObj.getInt("code");
                    String errorMsg = dataJObj.getString("message");
                    if (errorMsg != null && !errorMsg.trim().equals("")) {
                        //更新增加积分错误
                        if (listener != null) {
                            listener.updateFailed(3, errorCode, errorMsg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "addScoreFromServer: " + e);
        }
    }
}
