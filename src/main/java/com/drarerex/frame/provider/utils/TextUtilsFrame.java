package com.drarerex.frame.provider.utils;

import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * Null-safe text helpers of the frame.
 */
public final class TextUtilsFrame {

    private TextUtilsFrame() {
    }

    /**
     * True when the value's text is not empty.
     */
    public static boolean isNotEmpty(Object text) {
        return text != null && text.toString().length() > 0;
    }

    public static boolean n(CharSequence text) {
        return isNotEmpty(text);
    }

    /**
     * True when the text holds more than white space.
     */
    public static boolean hasText(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    public static boolean p(CharSequence text) {
        return hasText(text);
    }

    public static boolean q(CharSequence text) {
        return hasText(text);
    }

    public static boolean isValid(String text) {
        return hasText(text);
    }

    /**
     * Case-insensitive: does the text contain the query? False when either is null.
     */
    public static boolean containsText(String text, String query) {
        return text != null && query != null
                && text.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }

    public static boolean containsIgnoreCase(String text, String query) {
        return containsText(text, query);
    }

    public static boolean x(String text, String query) {
        return containsText(text, query);
    }

    /**
     * The fields joined with the delimiter, e.g. ("/", "a", "b") gives "a/b".
     */
    public static String concatFields(String delimiter, Object... fields) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                builder.append(delimiter);
            }
            builder.append(fields[i]);
        }
        return builder.toString();
    }

    public static String f(String delimiter, Object... fields) {
        return concatFields(delimiter, fields);
    }

    public static String concatWithSeparator(String separator, Object... fields) {
        return concatFields(separator, fields);
    }

    public static String joinWithDelimiter(String delimiter, Object... fields) {
        return concatFields(delimiter, fields);
    }

    public static String join(String delimiter, Object... fields) {
        return concatFields(delimiter, fields);
    }

    /**
     * Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"):
     * 1 when the first is newer, -1 when older, 0 when equal. Missing parts count as 0.
     */
    public static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        int length = Math.max(firstParts.length, secondParts.length);
        for (int i = 0; i < length; i++) {
            int firstPart = i < firstParts.length ? parseVersionPart(firstParts[i]) : 0;
            int secondPart = i < secondParts.length ? parseVersionPart(secondParts[i]) : 0;
            if (firstPart != secondPart) {
                return firstPart > secondPart ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * The HTML text as styled text; an empty text for null.
     */
    public static Spanned formatText(String htmlText) {
        return Html.fromHtml(htmlText == null ? "" : htmlText, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned i(String htmlText) {
        return formatText(htmlText);
    }

    /**
     * The text with every case-insensitive occurrence of the query in bold; an empty text for null.
     */
    public static CharSequence u(String text, String query) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (isNotEmpty(query)) {
            String lowerText = spannable.toString().toLowerCase(Locale.getDefault());
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            int index = lowerText.indexOf(lowerQuery);
            while (index >= 0) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + lowerQuery.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = lowerText.indexOf(lowerQuery, index + lowerQuery.length());
            }
        }
        return spannable;
    }

    /**
     * Puts the separator after every chunkLength characters of the text (not after the last
     * chunk), e.g. ("abcdef", 4, "-") gives "abcd-ef".
     */
    public static String s(String text, int chunkLength, String separator) {
        if (text == null || chunkLength <= 0 || text.length() <= chunkLength) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (int start = 0; start < text.length(); start += chunkLength) {
            if (start > 0) {
                builder.append(separator);
            }
            builder.append(text, start, Math.min(text.length(), start + chunkLength));
        }
        return builder.toString();
    }

    /**
     * Sets the text, an empty one for null.
     */
    public static void setText(CharSequence text, TextView textView) {
        textView.setText(text == null ? "" : text);
    }

    public static void setText(TextView textView, CharSequence text) {
        setText(text, textView);
    }

    public static void setTextToView(CharSequence text, TextView textView) {
        setText(text, textView);
    }

    /**
     * Shows the text, or hides the view (GONE) when the text is empty.
     */
    public static void setTextOrHide(CharSequence text, TextView textView) {
        if (isNotEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void z(CharSequence text, TextView textView) {
        setTextOrHide(text, textView);
    }
}
