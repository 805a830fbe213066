/*
 * Serializable set of public strings: an icon URL, three left texts, a right text and a
 * description, none validated.
 */
package cn.obridex.escore.sdk.widget;

import java.io.Serializable;

public class GeneralInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String wall_icon_Url;

	public String wall_left_first;

	public String wall_left_second;

	public String wall_left_third;

	public String wall_right;

	public String wall_desc;

}
