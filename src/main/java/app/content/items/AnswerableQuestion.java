/*
 * Question item that adds an id and an editable answer to the numbered, referenced text of
 * ReferencedTextItem. Overriding getLayoutId makes the parent inflate the question layout, which
 * must hold an EditText with the answer id; createView builds the parent's view and then fills
 * that field.
 */
package app.content.items;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.core.StringUtils;

import org.albetix.borntoreproduce.R;

public class AnswerableQuestion extends ReferencedTextItem implements Answerable {

	public String answer;
    public String id;

    public AnswerableQuestion(String id, String questionNo, String questionSubNo, String text, String answer, String... references) {
        super(questionNo, questionSubNo, text, references);
        this.id = id;
        this.answer = answer;
    }

    @Override
	public View createView(final Activity activity) {
		View superView = super.createView(activity);
		EditText answerView = superView.findViewById(R.id.answer);
		// An empty answer leaves the field as the layout inflated it.
		if (!StringUtils.isEmpty(this.answer)) {
			answerView.setText(answer);
		}
		return superView;
	}

	@Override
    public String getId() {
        return id;
    }

	@Override
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	@Override
	public String getAnswer() {
		return answer;
	}

	@Override
	public int getLayoutId() {
		return R.layout.viewable_question;
	}
}
