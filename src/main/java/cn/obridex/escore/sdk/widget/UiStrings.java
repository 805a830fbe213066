/*
 * Fixed Chinese texts for SDK status messages and button labels, kept as public static fields.
 */
package cn.obridex.escore.sdk.widget;

/**
 * No field is final, so any code may overwrite one and every later read sees the new text.
 */
public class UiStrings {
	public static String sdkLoginFailed = "SDK登录失败!";
	public static String loading = "加载中...";
	public static String networkError = "网络超时或异常!";
	public static String storageFull = "存储空间已满!";
	public static String preparingDownload = "准备下载, 请稍候...";
	public static String downloading = "正在下载...";
	public static String downloadComplete = "下载完成!";
	public static String packageInfoIncomplete = "资源包信息不完整!";
	public static String downloadProgressPrefix = "正在下载, 当前已下载";
	public static String downloadProgressSuffix = "!";
	/**
	 * The inner spaces belong to the label text.
	 */
	public static String back = "返    回";
	public static String next = "下一个";
	public static String download = "下载";
	public static String open = "打开";
	public static String activated = "已激活";
	public static String downloadNow = "立即下载";
	public static String openNow = "立即打开";
	public static String alreadyActivated = "已经激活";
	
}
