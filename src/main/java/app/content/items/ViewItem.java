/*
 * Contract for content items that build their own Android view for a given activity.
 */
package app.content.items;

import android.app.Activity;
import android.view.View;

public interface ViewItem {
	View createView(final Activity activity);
}
