package app.content.items;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.StringUtils;
import app.core.ViewUtils;

import org.albetix.borntoreproduce.R;

public class ReferencedTextItem extends ReferencedItem {
	public final String text;

	public ReferencedTextItem(final String questionNo, final String questionSubNo, final String text, final String... references) {
		super(questionNo, questionSubNo, references);
    this.text = text;
	}

	/**
	 * A sub number takes priority over a question number, and only a sub number gets subsection
	 * styling. Example: question number "3" and text "Pray" give "3. Pray".
	 */
	@Override
	public View createView(final Activity activity) {
		LinearLayout view = (LinearLayout) activity.getLayoutInflater()
        .inflate(getLayoutId(), null);

    TextView label = view.findViewById(R.id.label);
    String text = this.text;
    if (!StringUtils.isEmpty(questionSubNo)) {
      text = questionSubNo + ". " + this.text;
      ViewUtils.addIndentPadding(view, activity);
    }
    else if (!StringUtils.isEmpty(questionNo)) {
      text = questionNo + ". " + this.text;
    }
    label.setText(text);
		addReferences(activity, view);
		return view;
	}

	/**
	 * Subclasses override this to swap layouts. The root must be a LinearLayout with a label view.
	 */
	public int getLayoutId() {
		return R.layout.viewable_referenced_text;
	}
}
