/*
 * Plain text item. Each LINE_BREAK_REGEX match in the text becomes <br> so the break survives HTML
 * parsing, and the result is rendered as HTML in a TextView whose layout subclasses choose through
 * getLayoutId.
 */
package app.content.items;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.core.StringUtils;

import org.albetix.borntoreproduce.R;

public class TextItem implements ViewItem {
	public final String text;

	public TextItem(String text) {
		this.text = text;
	}

	@Override
	public View createView(Activity activity) {
		TextView view = (TextView) activity.getLayoutInflater().inflate(getLayoutId(), null);
		view.setText(Html.fromHtml(this.text.replaceAll(StringUtils.LINE_BREAK_REGEX, "<br>")));
		return view;
	}

	public String getText() {
		return this.text;
	}
	
	public int getLayoutId() {
		return R.layout.viewable_text;
	}
}
