/*
 * Serializable set of public fields: an icon URL, seven detail strings, an int isDownload and a
 * list of picture URLs.
 */
package cn.obridex.escore.sdk.widget;

import java.io.Serializable;
import java.util.List;

public class DetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String detail_icon_Url;

	public String detail_first;

	public String detail_second;

	public String detail_third;

	public String detail_fourth;

	public String detail_fifth;

	public String detail_sixth;

	public String detail_seventh;

	public int isDownload;

	/**
	 * The List is raw, so element types go unchecked, and serializing works only if every element
	 * is serializable.
	 */
	public List detail_picturesUrl;

}
