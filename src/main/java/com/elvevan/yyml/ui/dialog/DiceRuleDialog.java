package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.adapter.DiceRuleAdapter;
import com.elvevan.yyml.ui.bean.DiceRuleBean;

import java.util.List;

/**
 * Dice game rules (point and what it means). The type decides the buttons:
 * 1 own rules, with refresh and "start a game" (play());
 * 2 a received invitation, with "roll" (start());
 * 3 read only.
 */
public class DiceRuleDialog extends Dialog {

    private List<DiceRuleBean> rules;
    private final int type;
    private DiceRuleAdapter diceRuleAdapter;
    private DiceRuleListener listener;

    public DiceRuleDialog(@NonNull Context context, int themeResId, List<DiceRuleBean> rules, int type) {
        super(context, themeResId);
        this.rules = rules;
        this.type = type;
    }

    /** Replaces the rules, e.g. after a refresh. */
    public void setData(List<DiceRuleBean> rules) {
        this.rules = rules;
        if (diceRuleAdapter != null) {
            diceRuleAdapter.setNewData(rules);
        }
    }

    public void setDiceRuleListener(DiceRuleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dice_rule);
        RecyclerView recyclerView = findViewById(R.id.rv_dice_rule_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        diceRuleAdapter = new DiceRuleAdapter(R.layout.item_dice_rule, rules);
        recyclerView.setAdapter(diceRuleAdapter);

        TextView refreshView = findViewById(R.id.tv_dice_rule_refresh);
        TextView actionView = findViewById(R.id.tv_dice_rule_action);
        refreshView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        actionView.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        actionView.setText(type == 1 ? R.string.dice_rule_dialog_play : R.string.dice_rule_dialog_start);
        refreshView.setOnClickListener(v -> {
            if (listener != null) {
                listener.refresh();
            }
        });
        actionView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (type == 1) {
                listener.play();
            } else {
                listener.start();
            }
        });
    }

    public interface DiceRuleListener {

        /** Reload the rules; they come back through setData. */
        void refresh();

        /** Roll the dice of a received invitation. */
        void start();

        /** Send the rules as an invitation. */
        void play();
    }
}
