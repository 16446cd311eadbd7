/*
 * Title variant of SpecialText with its own single-TextView layout. It shows the text unchanged,
 * keeping "|" as it is, and shows no reference.
 */
package app.content.items;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.albetix.borntoreproduce.R;

public class SpecialTitle extends SpecialText {

	public SpecialTitle(String text, String[] references) {
		super(text, references);
	}

	@Override
	public View createView(Activity activity) {
		final TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.viewable_special_title, null);
		bindTextView(textView);
		return textView;
	}

	@Override
	public void bindTextView(TextView textView) {
		textView.setText(this.text);
	}
}
