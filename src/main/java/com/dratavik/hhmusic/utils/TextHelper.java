package com.dratavik.hhmusic.utils;

public class TextHelper {

    /** Stored diary text as the editor shows it: HTML and escaped line breaks become newlines. */
    public static String formatContent(String content) {
        if (content == null) {
            return "";
        }
        return content.replaceAll("(?i)<br\\s*/?>|\\\\n", "\n");
    }
}
