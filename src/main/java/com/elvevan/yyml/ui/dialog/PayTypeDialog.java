/*
 * Shows a bottom sheet where the user picks one pay type from a RecyclerView and confirms with the
 * pay button. payTypes and price are kept in fields so that setPayType and setPrice can run before
 * show(). onCreate builds the adapter and the price view from those fields, and later calls update
 * the views directly. The choice is held in each VipPayTypeInfoBean's select flag: a row tap sets
 * it on that row alone, and pay passes the first selected bean's type to payTypeOnSelectListener,
 * or shows a toast when none is selected.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.adapter.PayTypeAdapter;
import com.elvevan.yyml.ui.bean.VipPayTypeInfoBean;
import com.hjq.toast.ToastUtils;

import java.util.List;

/**
 * Bottom sheet with the amount and the pay types; tapping a type marks it, and pay hands its type
 * string to payTypeOnSelectListener. Types and price may be set before or after show().
 */
public class PayTypeDialog extends Dialog {

    private List<VipPayTypeInfoBean> payTypes;
    private String price;
    private PayTypeAdapter payTypeAdapter;
    private TextView priceView;
    private payTypeOnSelectListener listener;

    public PayTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setPayType(List<VipPayTypeInfoBean> payTypes) {
        this.payTypes = payTypes;
        // Before onCreate the adapter is null, and the list waits in the field until the adapter
        // is built from it.
        if (payTypeAdapter != null) {
            payTypeAdapter.setNewData(payTypes);
        }
    }

    public void setPrice(String price) {
        this.price = price;
        // A null price leaves the price text as it is.
        if (priceView != null && price != null) {
            priceView.setText(getContext().getString(R.string.pay_type_dialog_price, price));
        }
    }

    public void setPayTypeOnSelectListener(payTypeOnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_type);
        priceView = findViewById(R.id.tv_pay_type_price);
        RecyclerView recyclerView = findViewById(R.id.rv_pay_type_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        payTypeAdapter = new PayTypeAdapter(R.layout.item_pay_type, payTypes);
        recyclerView.setAdapter(payTypeAdapter);
        payTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<VipPayTypeInfoBean> data = payTypeAdapter.getData();
            // Sets the flag on the tapped row and clears it on every other row, so exactly one row
            // is marked; for example, tapping position 2 of three rows gives false, false, true.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(i == position);
            }
            payTypeAdapter.notifyDataSetChanged();
        });
        // Applies a price set before show(), now that priceView exists.
        setPrice(price);
        findViewById(R.id.tv_pay_type_commit).setOnClickListener(v -> {
            for (VipPayTypeInfoBean bean : payTypeAdapter.getData()) {
                if (bean.isSelect()) {
                    if (listener != null) {
                        listener.pay(bean.getType());
                    }
                    // Returning here skips the toast even when no listener is set.
                    return;
                }
            }
            ToastUtils.show(R.string.pay_type_dialog_none);
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface payTypeOnSelectListener {
        void pay(String payType);
    }
}
