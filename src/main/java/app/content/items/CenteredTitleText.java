/*
 * Title item whose text gets a CR LF pair in front and whose TextView, built by TitleTextItem, is
 * centred horizontally.
 */
package app.content.items;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CenteredTitleText extends TitleTextItem {
    public CenteredTitleText(String title) {
        super("\r\n" + title);
    }

    @Override
    public View createView(Activity activity) {
        TextView view = (TextView) super.createView(activity);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        return view;
    }
}
