/*
 * Plain holder for one app's package name, display name, version name and version code, all public
 * and mutable, with a readable toString.
 */
package cn.obridex.escore.sdk.widget;

/**
 * App信息对象。
 */
public class AppPackageInfo {

	/**
	 * package名
	 */
	public String packageName;
	/**
	 * app名
	 */
	public String appName;
	/**
	 * app versionName
	 */
	public String appVersionName;
	/**
	 * app versionCode
	 */
	public int appVersionCode;

	@Override
	public String toString() {
		return "AppPackageInfo [packageName=" + packageName + ", appName="
				+ appName + ", appVersionName=" + appVersionName
				+ ", appVersionCode=" + appVersionCode + "]";
	}

}
