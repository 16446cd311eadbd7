package app.core;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.albetix.borntoreproduce.R;

public abstract class ViewUtils {
  /**
  * Adds left padding on a view.
  */
  public static void addIndentPadding(View view, Activity activity) {
    float scale = activity.getResources().getDisplayMetrics().density;
    // Adds 20dp to the padding already in pixels, rounded. For example, padding 10px at density
    // 2.0 gives 50px.
    int	paddingLeftPx = view.getPaddingLeft() + (int) (20 * scale + 0.5f);

    view.setPadding(paddingLeftPx, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
  }

  public static void underline(TextView view) {
    view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  }

  public static void showReference(String ref, LinearLayout containerView) {
    // The container must hold a TextView with id reference. A blank ref hides that view instead of
    // showing text.
    TextView refTextView = containerView.findViewById(R.id.reference);

    if (!StringUtils.isBlank(ref)) {
      refTextView.setText(ref + " \u00BB");
      underline(refTextView);
    } else {
      refTextView.setVisibility(View.GONE);
    }
  }
}
