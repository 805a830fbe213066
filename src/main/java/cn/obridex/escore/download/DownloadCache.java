/*
 * Holds the downloads that have been started, so the engine's finish callback can find an ad by
 * its id alone.
 */
package cn.obridex.escore.download;

import cn.obridex.escore.sdk.score.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads started in this run, by String.valueOf(ad id).
 */
public class DownloadCache {
	/**
	 * A concurrent map, so entries can be put and read from different threads without an extra
	 * lock; a later start with the same id replaces the earlier entry.
	 */
	public static Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();
}
