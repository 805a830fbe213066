package com.ThousandFeet.net.engine.download;

import java.io.Serializable;

/**
 * Replacement for the download engine's task: the ad's id, the URL to fetch and the file it goes to.
 */
public class DownloadInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int mId;
	public String mUrl;
	public String mFileName;
	public String mFilePath;
}
