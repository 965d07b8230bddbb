/*
 * Shows a bottom dialog for filtering by age range and sex, using two four-column grids built in
 * onCreate from fixed ScreenValueBean lists. There are six age entries, the first being "all" with
 * empty bounds, and two sex entries. Tapping an entry stores its index and copies its values into
 * min_age/max_age or sex, then redraws that grid's highlight. Commit reports the values and both
 * indices to the listener. setLastPosition and setLastSexPosition restore an earlier choice and
 * need the lists and adapters that onCreate creates.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.adapter.ScreenFriendAdapter;
import com.elvevan.yyml.ui.bean.ScreenValueBean;

import java.util.ArrayList;
import java.util.List;

public class ScreenDialog extends Dialog {

    private RecyclerView recyclerView;

    private ScreenFriendAdapter screenFriendAdapter;
    private ScreenFriendAdapter sexValueAdapter;
    private List<ScreenValueBean> screenValueBeanList;
    private List<ScreenValueBean> sexValueBean;
    private ScreenValueBean screenValueBean;

    /**
     * Index into screenValueBeanList; -1 means no age entry is chosen. lastSexPosition plays the
     * same role for sexValueBean.
     */
    private int lastPosition = -1;
    private TextView screen_commit_bg;
    /**
     * An empty string means "no bound". The listener therefore gets "" for both ages when nothing
     * is picked and also when "all" is picked, and gets "" as max_age for the last bracket.
     */
    private String min_age = "";
    private String max_age = "";
    /**
     * Stays empty until a sex entry is tapped or restored.
     */
    private String sex = "";
    private TextView screen_sex_man;
    private TextView screen_sex_woman;
    private RecyclerView screen_sex_rv;
    private int lastSexPosition = -1;

    private onScreenSelectListener onScreenSelectListener;
    private Context context;

    public void setOnScreenSelectListener(ScreenDialog.onScreenSelectListener onScreenSelectListener) {
        this.onScreenSelectListener = onScreenSelectListener;
    }

    /**
     * Restores the age choice by index. For example, 2 sets min_age "26" and max_age "30". Passing
     * -1 clears only the index and the highlight; min_age and max_age keep whatever they held.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
        screenFriendAdapter.setmPosition(lastPosition);
        if(lastPosition!=-1){
            min_age = screenValueBeanList.get(lastPosition).getMinAge();
            max_age = screenValueBeanList.get(lastPosition).getMaxAge();
        }
        screenFriendAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the sex choice by index; 1 copies the second entry's value into sex. As with ages,
     * -1 leaves sex unchanged.
     */
    public void setLastSexPosition(int lastSexPosition) {
        this.lastSexPosition = lastSexPosition;
        sexValueAdapter.setmPosition(lastSexPosition);
        if(lastSexPosition!=-1){
            sex = sexValueBean.get(lastSexPosition).getValue();
        }
        sexValueAdapter.notifyDataSetChanged();
    }

    public ScreenDialog(@NonNull Context context) {
        super(context);
    }

    public ScreenDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ScreenDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_dialog);
        recyclerView = findViewById(R.id.screen_rv);
        screen_commit_bg = findViewById(R.id.screen_commit_bg);
        screen_sex_rv = findViewById(R.id.screen_sex_rv);
        // The insertion order fixes indices 0 to 5. Saved lastPosition values depend on this
        // order, so reordering entries changes what a restored index selects.
        screenValueBeanList = new ArrayList<>();
        screenValueBean = new ScreenValueBean();
        screenValueBean.setMinAge("");
        screenValueBean.setMaxAge("");
        screenValueBean.setValue("全部");
        screenValueBeanList.add(screenValueBean);
        screenValueBean = new ScreenValueBean();
        screenValueBean.setMinAge("18");
        screenValueBean.setMaxAge("25");
        screenValueBean.setValue("18-25岁");
        screenValueBeanList.add(screenValueBean);

        screenValueBean = new ScreenValueBean();
        screenValueBean.setMinAge("26");
        screenValueBean.setMaxAge("30");
        screenValueBean.setValue("26-30岁");
        screenValueBeanList.add(screenValueBean);

        screenValueBean = new ScreenValueBean();
        screenValueBean.setMinAge("31");
        screenValueBean.setMaxAge("35");
        screenValueBean.setValue("31-35岁");
        screenValueBeanList.add(screenValueBean);

        screenValueBean = new ScreenValueBean();
        screenValueBean.setMinAge("36");
        screenValueBean.setMaxAge("40");
        screenValueBean.setValue("36-40岁");
        screenValueBeanList.add(screenValueBean);

        screenValueBean = new ScreenValueBean();
        // The last bracket leaves max_age empty, so it has no upper bound.
        screenValueBean.setMinAge("40");
        screenValueBean.setMaxAge("");
        screenValueBean.setValue("40岁以上");
        screenValueBeanList.add(screenValueBean);


        // Sex entries carry empty ages; only getValue is read from them.
        sexValueBean = new ArrayList<>();
        screenValueBean = new ScreenValueBean();
        screenValueBean.setMinAge("");
        screenValueBean.setMaxAge("");
        screenValueBean.setValue("男");
        sexValueBean.add(screenValueBean);

        screenValueBean = new ScreenValueBean();
        screenValueBean.setMinAge("");
        screenValueBean.setMaxAge("");
        screenValueBean.setValue("女");
        sexValueBean.add(screenValueBean);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // With four columns, the two sex entries fill only the first two cells of a single row.
        screen_sex_rv.setLayoutManager(new GridLayoutManager(context, 4));
        sexValueAdapter = new ScreenFriendAdapter(R.layout.item_screen_text, sexValueBean);
        sexValueAdapter.openLoadAnimation();
        screen_sex_rv.setAdapter(sexValueAdapter);
        sexValueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter only knows the index, so the handler copies the value itself.
                // notifyDataSetChanged then redraws every cell, so the previously highlighted one
                // is cleared.
                lastSexPosition = position;
                sexValueAdapter.setmPosition(lastSexPosition);
                sex = sexValueBean.get(position).getValue();
                sexValueAdapter.notifyDataSetChanged();
            }
        });
        screenFriendAdapter = new ScreenFriendAdapter(R.layout.item_screen_text, screenValueBeanList);
        screenFriendAdapter.openLoadAnimation();
        recyclerView.setAdapter(screenFriendAdapter);
        screenFriendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies both bounds from the tapped bracket. Tapping index 0 resets them to empty
                // strings.
                lastPosition = position;
                screenFriendAdapter.setmPosition(position);
                min_age = screenValueBeanList.get(position).getMinAge();
                max_age = screenValueBeanList.get(position).getMaxAge();
                screenFriendAdapter.notifyDataSetChanged();
            }
        });
        screen_commit_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current state without dismissing the dialog. The two indices go back
                // so the caller can pass them to the setters when it reopens the dialog.
                onScreenSelectListener.select(min_age, max_age,lastPosition,lastSexPosition,sex);
            }
        });

        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogAnimations);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Integer division runs before doubling, which gives about half the screen height. For
        // example, 1922 / 4 = 480, and 480 * 2 = 960.
        attributes.height = ScreenUtils.getScreenHeight() / 4 * 2;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }


    /**
     * select gets the age bounds as strings (empty meaning unbounded), both grid indices (-1
     * meaning unchosen) and the sex value.
     */
    public interface onScreenSelectListener {
        void select(String minAge, String maxAge, int lastPosition, int lastSexPosition , String sex);
    }
}
