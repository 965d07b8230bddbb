package com.elvevan.yyml.ui.popup;

import android.content.Context;

/** The egg game's draw-count list: a ListPopup that drops down under its anchor. */
public final class EggListPopup {

    public static final class Builder extends ListPopup.Builder {

        public Builder(Context context) {
            super(context);
        }
    }

    public interface OnListener<T> extends ListPopup.OnListener<T> {
    }
}
