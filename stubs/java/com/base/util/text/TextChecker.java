/* Stand-in for the base-util library's TextChecker: whether a piece of user input has any text. */
package com.base.util.text;

public class TextChecker {

    private TextChecker() {
    }

    /** True when the text is not null and not blank. */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }
}
