/*
 * Text item that shows its text with every "|" turned into a CR LF line break. Below the text it
 * shows at most the first of the given references, through ViewUtils.showReference.
 */
package app.content.items;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import app.core.ViewUtils;

import org.albetix.borntoreproduce.R;

public class SpecialText implements ViewItem {
	public final String text;
	public String reference;

	public SpecialText(String text, String[] references) {
		this.text = text;
		// A null or empty references array leaves reference null.
		if (references != null && references.length > 0) {
			this.reference = references[0];
		}
	}

	@Override
	public View createView(Activity activity) {
		final LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.viewable_special_text, null);
		bindTextView(view.findViewById(R.id.label));
		ViewUtils.showReference(reference, view);
		return view;
	}

	public void bindTextView(final TextView textView) {
		textView.setText(this.text.replaceAll(Pattern.quote("|"), "\r\n"));
	}
}
