/*
 * Wraps text to at most width characters per line. While a source line is longer than width, its
 * double spaces are collapsed one at a time; the line is then cut into width-sized chunks, each
 * ending in a newline.
 */
package com.belvinia.androidlib.CommonFunctions;

public class Format {
    public static String FormatTextByWidth(String text, int width){

        // The lookbehind on \G matches after every width characters, e.g. width 3 splits "abcdefg"
        // into "abc", "def" and "g".
        String regex = String.format("(?<=\\G.{%d})", width);
        StringBuilder stringBuilder = new StringBuilder();
        String[] textLines = text.split("\n");

        for (String t : textLines) {
            while (t.length() > width && t.contains("  ")){
                t = t.replaceFirst(" {2}", " ");
            }
            String[] lines = t.split(regex);
            for (String line : lines){
                stringBuilder.append(line + "\n");
            }
        }
        return stringBuilder.toString();
    }
}
