/*
 * Text item rendered with the title layout instead of the plain text layout.
 */
package app.content.items;

import org.albetix.borntoreproduce.R;

public class TitleTextItem extends TextItem {
	public TitleTextItem(String text) {
		super(text);
	}

	public TitleTextItem(String id, String text) {
		super(text);
	}

	@Override
	public int getLayoutId() {
		return R.layout.viewable_title_text;
	}
}
