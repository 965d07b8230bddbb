/*
 * Shows two avatars and the companion value taken from a CpInfoBean, and forwards taps on the gift
 * button to intimacyInfoListener. The icon URLs wait in fields and are loaded into the image views
 * once onCreate has looked those views up, so setUserIcon works before or after show(). The value
 * line is built once in onCreate from the bean given to the constructor.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.ui.bean.CpInfoBean;

/**
 * Both avatars and the intimacy (companion) value between the two users; the button asks for the
 * gift panel through openGift().
 */
public class IntimacyInfoDialog extends Dialog {

    /** Null while the intimacy request has not answered; the value then shows 0. */
    private final CpInfoBean bean;
    private String selfIcon;
    private String otherIcon;
    private ImageView selfView;
    private ImageView otherView;
    private intimacyInfoListener listener;

    public IntimacyInfoDialog(@NonNull Context context, int themeResId, CpInfoBean bean) {
        super(context, themeResId);
        this.bean = bean;
    }

    /** May be called before or after show(). */
    public void setUserIcon(String selfIcon, String otherIcon) {
        this.selfIcon = selfIcon;
        this.otherIcon = otherIcon;
        // The views exist only after onCreate; until then the URLs are only stored, and onCreate's
        // own call to setUserIcon loads them. Checking selfView alone is enough because both views
        // are assigned together.
        if (selfView != null) {
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), selfIcon, selfView);
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), otherIcon, otherView);
        }
    }

    public void setIntimacyInfoListener(intimacyInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_intimacy_info);
        selfView = findViewById(R.id.iv_intimacy_info_self);
        otherView = findViewById(R.id.iv_intimacy_info_other);
        setUserIcon(selfIcon, otherIcon);
        // A null bean, a null couple info or a null value all end up displayed as "0".
        String value = bean != null && bean.getCouple_info() != null ? bean.getCouple_info().getCompany_value() : null;
        TextView valueView = findViewById(R.id.tv_intimacy_info_value);
        valueView.setText(getContext().getString(R.string.intimacy_info_dialog_value, value == null ? "0" : value));
        findViewById(R.id.tv_intimacy_info_gift).setOnClickListener(v -> {
            if (listener != null) {
                listener.openGift();
            }
        });
    }

    public interface intimacyInfoListener {
        void openGift();
    }
}
