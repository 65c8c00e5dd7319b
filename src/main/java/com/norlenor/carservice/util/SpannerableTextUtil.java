package com.norlenor.carservice.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/** Text with one part sized or coloured. */
public class SpannerableTextUtil {
    private static final SpannerableTextUtil INSTANCE = new SpannerableTextUtil();

    public static SpannerableTextUtil getInstance() {
        return INSTANCE;
    }

    /** text[start, end) drawn at proportion of the normal size. */
    public CharSequence getSizeSpan(float proportion, String text, int start, int end) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** text[start, end) in the colour resource. */
    public CharSequence getColorSpan(int colorRes, String text, int start, int end) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(ColorUtil.getInstance().getColor(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** text from start to its end in the colour resource. */
    public CharSequence getColorSpan(int colorRes, String text, int start) {
        return getColorSpan(colorRes, text, start, text.length());
    }
}
