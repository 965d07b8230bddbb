package com.elvevan.yyml.ui.bean;

import java.util.List;

/**
 * Holds a list of gifts filled by reflection, such as a JSON parser. Each gift is read-only except
 * select, which is the only field with a setter. Code here can therefore change only that field
 * after parsing.
 */
public class ChatGiftListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String image;
        private String thumbimage;
        /**
         * Price is kept as text, so any arithmetic needs it parsed first.
         */
        private String price;
        private int gift_num;
        private int specialswitch;
        private int hotswitch;
        private int vip_only;
        /**
         * The one mutable field of a gift, changed through setSelect.
         */
        private int select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getThumbimage() {
            return thumbimage;
        }

        public String getPrice() {
            return price;
        }

        public int getGift_num() {
            return gift_num;
        }

        public int getSpecialswitch() {
            return specialswitch;
        }

        public int getHotswitch() {
            return hotswitch;
        }

        public int getVip_only() {
            return vip_only;
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }
    }
}
