/*
 * An immutable value: all three fields are final and set once by the constructor, with no checks
 * for null titles or names.
 */
package app.dialog.language;

/**
 * One row of the language list: the native title, the English name and the language code that is
 * stored as sp_key_language_code.
 */
public class LanguageItem {
    public final String title;
    public final String name;
    public final int code;

    public LanguageItem(String title, String name, int code) {
        this.title = title;
        this.name = name;
        this.code = code;
    }
}
