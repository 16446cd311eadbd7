/*
 * Values of the type column, read by name in ContentLoader through valueOf.
 */
package app.core;

public enum ContentType {
	CHAPTER,
	TITLE,
	IMAGE,
	IMAGE_TITLE,
	TEXT,
	SPECIAL_TEXT,
	SPECIAL_TITLE,
	ANSWERABLE,
	ANSWERED,
	SELECTOR;
}
