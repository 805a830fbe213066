/*
 * Serializable, cloneable record for one advertised resource: ids, title, URL and size, download
 * state, package and file names, ad image and link, timing values and a nested GeneralInfo.
 */
package cn.obridex.escore.sdk.widget;

import com.ThousandFeet.net.engine.download.DownloadInfo;

import java.io.Serializable;

/**
 * 下载广告资源包参数.
 */
public class WallInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public Integer id;

	public String title;

	public int ownerId;

	public String resourceUrl;

	public int resourceSize;

	public int bannerTag;

	public int page_type;

	public DownloadInfo downloadInfo = null;

	public int state = 0;

	public String fileName;

	public String packageName;

	public GeneralInfo generalInfo;

	public String adimage_url;

	public int adimage_width;

	public int adimage_height;

	public int ad_type;

	public int isDownload;

	// 跳转地址
	public String ad_url;

	public int interval;

	public int delay_time = 30;

	public String score_msg = "";
	
	/**
	 * Object.clone copies field by field, so a clone shares downloadInfo and generalInfo with its
	 * source, and changes inside them show in both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
