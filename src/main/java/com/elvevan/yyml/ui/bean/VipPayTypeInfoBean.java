/*
 * Payment option with a name, an image and a type string, plus a select flag, the only field a
 * setter changes. That flag is screen state that callers toggle to mark the chosen option.
 */
package com.elvevan.yyml.ui.bean;

public class VipPayTypeInfoBean {
    private String name;
    private String img;
    // pay type sent to payment/interface, e.g. "alipay_app"
    private String type;
    /**
     * Starts false; nothing here keeps only one option selected, so callers must clear the others.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
