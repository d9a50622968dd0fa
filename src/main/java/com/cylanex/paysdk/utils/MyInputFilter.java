package com.cylanex.paysdk.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Nickname input filter: drops spaces and line breaks, and keeps the text to at most max chars.
 * Each char counts as one here, so seven Chinese chars fit a limit of 12 even though the
 * screens' counters weigh them as two each.
 */
public class MyInputFilter implements InputFilter {
    private final int max;

    public MyInputFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c != ' ' && c != '\n' && c != '\r') {
                kept.append(c);
            }
        }
        // Room left once the replaced range of the current text is taken out.
        int room = max - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (kept.length() > room) {
            int cut = room;
            // Do not split a surrogate pair.
            if (Character.isHighSurrogate(kept.charAt(cut - 1))) {
                cut--;
            }
            kept.setLength(cut);
        }
        if (kept.length() == end - start) {
            // Nothing was dropped or cut: keep the original, with its spans.
            return null;
        }
        return kept.toString();
    }
}
