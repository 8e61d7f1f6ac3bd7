package com.jaldarex.walktalktrack.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * Entry field for the study invite code. It holds at most {@link #PIN_LENGTH} characters on one
 * line, so the invite screen's watcher can submit as soon as the last one is typed.
 */
public class PinInviteEditText extends AppCompatEditText {

    private static final int PIN_LENGTH = 5;

    public PinInviteEditText(Context context) {
        super(context);
        init();
    }

    public PinInviteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinInviteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
    }
}
