/*
 * Shows a bottom-anchored dialog listing greeting phrases from a SayHiInfoBean in a wrapping
 * flexbox list, where the user picks one phrase and sends it. A tap on a phrase stores its index
 * and passes it to the adapter for highlighting. The send button hands the chosen phrase's content
 * to the listener. The refresh button only asks the listener for new phrases; the caller then
 * passes them back through setmList, which clears the selection.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.FlowTagRecyclerViewItemDecoration;
import com.elvevan.yyml.ui.adapter.SayHiInfoAdapter;
import com.elvevan.yyml.ui.bean.SayHiInfoBean;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class SayHiDialog extends Dialog {

    private RecyclerView say_hi_tl;

    /**
     * Index into mList.getData() of the tapped phrase; -1 means none tapped in the current list,
     * and sending is refused with a toast.
     */
    private int lastPosition = -1;

    /**
     * Receives both the send and the refresh callbacks, so it must be set before the user taps
     * either button.
     */
    private OnSelectSayHiListener onSelectSayHiListener;
    private SayHiInfoAdapter sayHiInfoAdapter;

    /**
     * Backs the adapter and is indexed by lastPosition. onCreate reads getData() from it, so the
     * themed constructor must supply it.
     */
    private SayHiInfoBean mList;
    private TextView refresh;
    /**
     * Set only by the themed constructor; used for the toast and the flexbox layout manager.
     */
    private Context context;
    private TextView sai_hi_tv;

    public SayHiDialog(@NonNull Context context) {
        super(context);
    }

    public SayHiDialog(@NonNull Context context, int themeResId, SayHiInfoBean mList) {
        super(context, themeResId);
        this.mList = mList;
        this.context = context;
    }

    protected SayHiDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    public void setOnSelectSayHiListener(OnSelectSayHiListener onSelectSayHiListener) {
        this.onSelectSayHiListener = onSelectSayHiListener;
    }

    /**
     * Resets both the dialog's index and the adapter's highlight, so a stale index from the old
     * list cannot point into the new one (for example index 5 into a 3-item list). It uses the
     * adapter, so it must be called after onCreate.
     */
    public void setmList(SayHiInfoBean mList) {
        this.mList = mList;
        lastPosition = -1;
        sayHiInfoAdapter.setmPosition(-1);
        sayHiInfoAdapter.setNewData(mList.getData());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_say_hi);
        say_hi_tl = findViewById(R.id.say_hi_tl);
        sai_hi_tv = findViewById(R.id.sai_hi_tv);
        refresh = findViewById(R.id.refresh);
        flexBoxConfig(say_hi_tl);
        // The adapter is given mList.getData(), so a click position is also a valid index into
        // that list.
        sayHiInfoAdapter = new SayHiInfoAdapter(R.layout.like_info_layout_item, mList.getData());
        sayHiInfoAdapter.openLoadAnimation();
        say_hi_tl.setAdapter(sayHiInfoAdapter);
        sayHiInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                lastPosition = position;
                sayHiInfoAdapter.setmPosition(position);
            }
        });
        sai_hi_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastPosition == -1) {
                    Toast.makeText(context, "请选择打招呼语句", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the selected entry's content and leaves the dialog open; closing it is up
                // to the listener.
                onSelectSayHiListener.saiHI(mList.getData().get(lastPosition).getCont());
            }
        });

        // The dialog does not fetch phrases itself; new data arrives only through setmList.
        refresh.setOnClickListener((v) -> onSelectSayHiListener.refresh());
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        window.setWindowAnimations(R.style.DialogAnimations);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A full-width window with bottom gravity makes the dialog sit as a sheet along the bottom
        // edge.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    /**
     * Items flow left to right in rows and wrap onto new lines when a row is full. The decoration
     * adds spacing of 25 around each tag.
     */
    private void flexBoxConfig(RecyclerView recyclerView) {
        FlexboxLayoutManager mFlexboxLayoutManager = new FlexboxLayoutManager(context);
        //设置主轴排列方式
        mFlexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mFlexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        //设置项目对齐方式
        mFlexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        //排列方式
        mFlexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.addItemDecoration(new FlowTagRecyclerViewItemDecoration(25));
        recyclerView.setLayoutManager(mFlexboxLayoutManager);
    }

    /**
     * Implemented by the caller: saiHI gets the chosen phrase text and refresh asks for a new set
     * of phrases.
     */
    public interface OnSelectSayHiListener {
        void saiHI(String content);

        void refresh();
    }
}
