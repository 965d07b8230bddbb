package com.elvevan.yyml.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a main view (usually a submit button) enabled only while every watched input has text:
 * InputTextHelper.with(activity).addView(a).addView(b).setMain(button).build().
 */
public final class InputTextHelper implements TextWatcher {

    private final List<TextView> mViews = new ArrayList<>();
    private View mMainView;

    private InputTextHelper() {}

    /**
     * The activity only names the screen the views belong to; it is not kept.
     */
    public static InputTextHelper with(Activity activity) {
        return new InputTextHelper();
    }

    /**
     * A null view is ignored.
     */
    public InputTextHelper addView(TextView view) {
        if (view != null) {
            mViews.add(view);
        }
        return this;
    }

    public InputTextHelper setMain(View view) {
        mMainView = view;
        return this;
    }

    /**
     * Starts watching and sets the main view's state at once. Does nothing without a main view.
     */
    public InputTextHelper build() {
        if (mMainView != null) {
            for (TextView view : mViews) {
                view.addTextChangedListener(this);
            }
            afterTextChanged(null);
        }
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        boolean enabled = true;
        for (TextView view : mViews) {
            if (TextUtils.isEmpty(view.getText())) {
                enabled = false;
                break;
            }
        }
        mMainView.setEnabled(enabled);
    }
}
