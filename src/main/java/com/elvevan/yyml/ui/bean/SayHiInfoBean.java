/*
 * Read-only page of greeting texts with its paging data; each DataBean carries one text in cont.
 */
package com.elvevan.yyml.ui.bean;

import java.util.List;

public class SayHiInfoBean {
    /**
     * per_page is a String while last_page is an int, so they must be handled differently when
     * comparing pages.
     */
    private String per_page;
    private int last_page;
    private List<DataBean> data;

    public String getPer_page() {
        return per_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cont;

        public String getCont() {
            return cont;
        }
    }
}
