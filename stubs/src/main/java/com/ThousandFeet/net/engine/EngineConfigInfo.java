package com.ThousandFeet.net.engine;

/**
 * Replacement for the download engine's settings: its folder on external storage, its id and how
 * many downloads run at once.
 */
public class EngineConfigInfo {
	public final String folder;
	public final String engineId;
	public final int maxDownloads;

	public EngineConfigInfo(String folder, String engineId, int maxDownloads) {
		this.folder = folder;
		this.engineId = engineId;
		this.maxDownloads = maxDownloads;
	}
}
