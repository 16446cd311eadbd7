/*
 * Contract for items that carry an id and a string answer that can be read and replaced.
 */
package app.content.items;

public interface Answerable {
    String getId();
    void setAnswer(String answer);
    String getAnswer();
}
