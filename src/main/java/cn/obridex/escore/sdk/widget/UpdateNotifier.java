package cn.obridex.escore.sdk.widget;

/**
 * 监听器.
 */
public interface UpdateNotifier {

	/**
	 * 更新分数成功.
	 */
	void updateSuccess(int type, int score, int updateScore, String msg);

	/**
	 * 更新分数失败.
	 */
	void updateFailed(int type, int errorCode, String errorMsg);

}
