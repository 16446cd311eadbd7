/*
 * View item showing one drawable resource. It inflates an image layout, whose root must be an
 * ImageView, and sets the given resource id on it.
 */
package app.content.items;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.albetix.borntoreproduce.R;

public class ImageItem implements ViewItem {
	public final int imageResId;

	public ImageItem(final int imageResId) {
		this.imageResId = imageResId;
	}

	@Override
	public View createView(final Activity activity) {
		final ImageView view = (ImageView) activity.getLayoutInflater().inflate(R.layout.viewable_image, null);
		view.setImageResource(this.imageResId);
		return view;
	}
}
