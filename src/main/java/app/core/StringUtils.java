package app.core;

import java.util.regex.Pattern;

public abstract class StringUtils {
  /**
   * String.split takes a regex, where a bare "|" means alternation.
   */
  public static final String PIPE_REGEX = Pattern.quote("|");

  /**
   * A Windows, Unix or old Mac line break, each matched as one break.
   */
  public static final String LINE_BREAK_REGEX = "\\r\\n|\\r|\\n";

  public static String concat(Object... strings) {
    StringBuilder builder = new StringBuilder();

    for (Object string : strings) {
      // A null argument is appended as the text "null".
      builder.append(string);
    }

    return builder.toString();
  }

  public static boolean isEmpty(String str) {
    return str == null || str.length() == 0;
  }

  public static boolean isBlank(String str) {
    return str == null || str.trim().length() == 0;
  }
}
