/*
 * Read-only question item. It inflates its own layout, puts the text in the label and the stored
 * answer in an answer field, then disables that field so it cannot be edited. Unlike TextItem, the
 * text is set as plain text with no HTML conversion.
 */
package app.content.items;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.albetix.borntoreproduce.R;

public class AnsweredQuestion extends TextItem {
	public final String answer;

	public AnsweredQuestion(String text, String answer) {
		super(text);
		this.answer = answer;
	}

	@Override
	public View createView(final Activity activity) {
		LinearLayout view = (LinearLayout) activity.getLayoutInflater()
			.inflate(R.layout.viewable_question_answered, null);
		TextView label = view.findViewById(R.id.label);
		label.setText(this.text);
		EditText answer = view.findViewById(R.id.answer);
		answer.setText(this.answer);
		answer.setEnabled(false);
		return view;
	}
}
