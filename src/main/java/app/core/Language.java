/*
 * Content languages, each with a display name. getCode gives the lowercase constant name, which
 * ContentLoader appends to text_ and ref_ to pick columns, so ENGLISH reads text_english and
 * ref_english.
 */
package app.core;

public enum Language {
  ENGLISH ("English"),
  ;

  public final String displayName;

  Language(String name) { this.displayName = name; }

  public static Language getDefault()
  {
    return ENGLISH;
  }

  public static String[] getDisplayNames()
  {
    Language[] languageConstants = Language.values();
    int len = languageConstants.length;

    String[] languageDisplayNames = new String[len];

    for (int i=0; i<len; i++) {
      languageDisplayNames[i] = languageConstants[i].displayName;
    }

    return languageDisplayNames;
  }

  public String getCode()
  {
    return this.name().toLowerCase();
  }

}
