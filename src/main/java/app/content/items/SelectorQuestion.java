/*
 * Single-choice question with an id and a mutable answer. It renders numbered text, at most one
 * reference and one radio button per option. createView inflates the selector layout and builds
 * the label, then fills the RadioGroup, checking the button whose cleaned text equals the stored
 * answer. The answer changes only through setAnswer.
 */
package app.content.items;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import app.core.StringUtils;
import app.core.ViewUtils;

import org.albetix.borntoreproduce.R;

public class SelectorQuestion implements ViewItem, Answerable {
	public String id;
	public final String questionNo;
	public final String questionSubNo;
	public final boolean hasPlaceholder;
	public final String text;
	public final List<String> options;
	public String answer;
	public String reference;

	public SelectorQuestion(String id, String questionNo, String questionSubNo, String text, boolean shouldIncludePlaceholder,
							String[] references,
							String answer,
							String... options) {
		this.id = id;
		this.questionNo = questionNo;
		this.questionSubNo = questionSubNo;
		this.text = text;
		this.hasPlaceholder = shouldIncludePlaceholder;
		this.answer = answer;
		// Only the first reference is kept; a null or empty array leaves reference null.
		if (references != null && references.length > 0) {
			this.reference = references[0];
		}
		this.options = new ArrayList<String>();
		// The options varargs must not be null. Each option string is added to the list in order.
		Collections.addAll(this.options, options);
	}

	@Override
	public View createView(Activity activity) {
		final LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.viewable_selector, null);

    String text = this.text;
    // The sub number takes priority over the question number, and only a sub number gets
    // subsection styling, matching ReferencedTextItem.
    if (!StringUtils.isEmpty(questionSubNo)) {
      text = questionSubNo + ". " + this.text;
      ViewUtils.addIndentPadding(view, activity);
    }
    else if (!StringUtils.isEmpty(questionNo)) {
      text = questionNo + ". " + this.text;
    }

		final TextView label = view.findViewById(R.id.label);
		label.setText(text);
		ViewUtils.showReference(reference, view);

		final RadioGroup optionsGroup = view.findViewById(R.id.options);

		// With a placeholder and options "Choose", "Yes", "No", only "Yes" and "No" get buttons.
		for (int i = 0; i < options.size(); ++i) {
			// The first option is a placeholder and gets no button
			if (this.hasPlaceholder && i == 0) {
				continue;
			}
			final RadioButton option = (RadioButton) activity.getLayoutInflater().inflate(R.layout.selector_option, null);
			// Each literal "/  / " sequence is removed and the ends trimmed, so "Yes /  / " is
			// shown as "Yes". The answer is compared with this cleaned text, not the raw option.
			final String optionText = this.options.get(i).replaceAll(Pattern.quote("/  / "), "").trim();
			option.setText(optionText);
			optionsGroup.addView(option);
			// Only the option whose text is the answer is checked: answer "No" leaves "Not now"
			// unchecked.
			option.setChecked(!StringUtils.isEmpty(this.answer)
				&& optionText.equals(this.answer));
		}
		return view;
	}

	@Override
    public String getId() {
        return this.id;
    }

    @Override
	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	@Override
	public String getAnswer()
	{
		return this.answer;
	}

}
