/*
 * Search sites a user can pick, each with a display name. getDisplayNames returns the names in
 * declaration order, so an index into it matches values(), and getDefault returns the first
 * constant.
 */
package app.core;

public enum SearchEngine {
  PINOY_BIBLE ("Pinoy Bible"),
  ETB ("English-Tagalog Bible"),
  BIBLE_GATEWAY ("Bible Gateway"),
  GOOGLE ("Google"),
  ;

  public final String displayName;

  SearchEngine(String name) { this.displayName = name; }

  public static SearchEngine getDefault()
  {
    return PINOY_BIBLE;
  }

  public static String[] getDisplayNames()
  {
    SearchEngine[] searchEngineConstants = SearchEngine.values();
    int len = searchEngineConstants.length;
    String[] searchEngineDisplayNames = new String[len];

    for (int i=0; i<len; i++) {
      searchEngineDisplayNames[i] = searchEngineConstants[i].displayName;
    }

    return searchEngineDisplayNames;
  }

}
