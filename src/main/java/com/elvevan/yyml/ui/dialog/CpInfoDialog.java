package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.bean.CpInfoBean;

/**
 * Explains how a CP is formed and, when the pair already has one, its days and companion value.
 * The button closes the dialog and opens the chat through initMacy().
 */
public class CpInfoDialog extends Dialog {

    /** Null while the CP request has not answered. */
    private final CpInfoBean bean;
    private onOpenIntimacyListener listener;

    public CpInfoDialog(@NonNull Context context, int themeResId, CpInfoBean bean) {
        super(context, themeResId);
        this.bean = bean;
    }

    public void setOnOpenIntimacyListener(onOpenIntimacyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cp_info);
        TextView valueView = findViewById(R.id.tv_cp_info_value);
        if (bean != null && bean.getCouple_info() != null) {
            CpInfoBean.CoupleInfoBean info = bean.getCouple_info();
            valueView.setText(getContext().getString(R.string.cp_info_dialog_value,
                    info.getBuild_days(), info.getCompany_value()));
        }
        findViewById(R.id.tv_cp_info_commit).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.initMacy();
            }
        });
    }

    public interface onOpenIntimacyListener {
        void initMacy();
    }
}
