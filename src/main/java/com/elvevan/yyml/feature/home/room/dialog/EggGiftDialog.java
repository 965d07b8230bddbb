/*
 * Builds a dialog that shows a caller-supplied list of egg gifts and one button that closes it.
 * The Builder constructor inflates the layout, finds the button and the list, and attaches a
 * single adapter to the list. setList then hands the entries to that adapter, and each row shows a
 * gift's round image, its name with a count, and its price.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.entity.EggEntity;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;

import java.util.List;

public class EggGiftDialog {

    /**
     *  彩蛋礼物
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        /**
         * Kept as a field so the button's view is at hand, though clicks on it are routed by id
         * through onClick.
         */
        private final Button mBtn;
        private final RecyclerView recyclerView;
        /**
         * Created once in the constructor and kept for the dialog's lifetime; setList passes each
         * new list to this same adapter.
         */
        private final EggGiftAdapter mEggGiftAdapter;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_egg_gift);
            mBtn = findViewById(R.id.btn_egg_gift);
            recyclerView = findViewById(R.id.rv_egg_gift_list);
            // Registering the id here is what makes taps on the button reach onClick below.
            setOnClickListener(R.id.btn_egg_gift);

            mEggGiftAdapter = new EggGiftAdapter(context);
            // The Builder itself receives row taps, through onItemClick.
            mEggGiftAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mEggGiftAdapter);
        }

        /**
         * Returns this builder so the call can be chained with the other builder setters before
         * the dialog is shown.
         */
        public Builder setList(List<EggEntity> entityList) {
            mEggGiftAdapter.setData(entityList);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // The constructor registers only the close button, so only that id is checked here.
            if (viewId == R.id.btn_egg_gift) {
                dismiss();
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

        }
    }

    private static class EggGiftAdapter extends MyAdapter<EggEntity> {

        private EggGiftAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Each holder inflates item_egg_gift and looks up its three views once, so binding only
         * sets their contents.
         */
        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
            private final ImageView mImg;
            private final TextView mName;
            private final TextView mPrice;

            private ViewHolder() {
                super(R.layout.item_egg_gift);
                mImg = findViewById(R.id.iv_egg_gift_img);
                mName = findViewById(R.id.tv_egg_gift_name);
                mPrice = findViewById(R.id.tv_egg_gift_price);
            }

            @Override
            public void onBindView(int position) {
                EggEntity eggEntity = getItem(position);
                // The count follows the name after " X", so a gift named Rose with number 3 reads
                // "Rose X3".
                mName.setText(eggEntity.getName()+" X"+eggEntity.getNumber());
                mPrice.setText(eggEntity.getPrice());
                // circleCrop trims the loaded image to a circle before it is placed in the row's
                // ImageView.
                Glide.with(getContext())
                        .load(eggEntity.getThumbimage())
                        .circleCrop()
                        .into(mImg);
            }
        }
    }


}
