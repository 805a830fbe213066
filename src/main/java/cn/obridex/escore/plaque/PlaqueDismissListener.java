/*
 * Closes PlaqueManager's current dialog; that static field must be set before any tap.
 */
package cn.obridex.escore.plaque;

import android.view.View;

// Simple dismiss handler wired to the plaque's close button.
class PlaqueDismissListener implements android.view.View.OnClickListener {
	public void onClick(View view) {
		PlaqueManager.dialog.dismiss();
	}
}
