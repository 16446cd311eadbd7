/*
 * Base for numbered items that carry an optional question number, an optional sub number and a
 * list of reference strings. It appends those references as underlined text rows to the
 * LinearLayout a subclass builds.
 */
package app.content.items;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.ViewUtils;

import org.albetix.borntoreproduce.R;

public abstract class ReferencedItem implements ViewItem {
	public final List<String> references;
  public final String questionNo;
  public final String questionSubNo;

  public ReferencedItem(final String questionNo, final String questionSubNo, final String... references) {
    this.questionNo = questionNo;
    this.questionSubNo = questionSubNo;
    this.references = new ArrayList<String>();
		// The varargs array must not be null; Collections.addAll adds each string to the new list
		// in order.
		Collections.addAll(this.references, references);
	}

	public void addReferences(Activity activity, LinearLayout view) {
		final int length = this.references.size();
		// With no references nothing is added, not even the trailing empty row.
		if (length == 0) {
			return;
		}

		for (int i = 0; i < length; ++i) {
			final TextView referenceView = (TextView) activity.getLayoutInflater()
					.inflate(R.layout.reference_view, null);
			String reference = this.references.get(i);
			// Null or empty entries are skipped. A list holding only empty strings still gets the
			// trailing row.
			if (reference == null || reference.length() == 0) {
				continue;
			}
			referenceView.setText(reference + " \u00bb");
			view.addView(referenceView);
			ViewUtils.underline(referenceView);
		}

		// Empty trailing view after the references
		final TextView textView = (TextView) activity.getLayoutInflater()
				.inflate(R.layout.reference_view, null);
		textView.setText("");
		view.addView(textView);
	}
}
