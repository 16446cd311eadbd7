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

	public ReferencedTextItem(final String shortTitle, final String longTitle, final String text, final String... references) {
		super(shortTitle, longTitle, references);
    this.text = text;
	}

	/**
	 * A long title takes priority over a short one, and only a long title gets subsection styling.
	 * Example: short title "3" and text "Pray" give "3. Pray".
	 */
	@Override
	public View createView(final Activity activity) {
		LinearLayout view = (LinearLayout) activity.getLayoutInflater()
        .inflate(getLayoutId(), null);

    TextView label = (TextView) view.findViewById(R.id.label);
    String text = this.text;
    if (!StringUtils.isEmpty(longTitle)) {
      text = longTitle + ". " + this.text;
      ViewUtils.addIndentPadding(view, activity);
    }
    else if (!StringUtils.isEmpty(shortTitle)) {
      text = shortTitle + ". " + this.text;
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
