/*
 * Builds a province and city picker from a string array, split once into parallel arrays in the
 * constructor. Moving the province wheel refills the city wheel through onValueChange, which the
 * constructor also calls to fill the first province. Confirm or cancel closes the dialog first,
 * then tells the listener if one is set.
 */
package com.elvevan.yyml.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.elvevan.yyml.R;
import com.hjq.base.BaseDialog;

/**
 * Province and city wheels over R.array.address_dialog_list, where each entry reads
 * "province:city1,city2,...". No district data ships with the app, so area is always "".
 */
public final class AddressDialog {

    public static final class Builder extends UIDialog.Builder<Builder>
            implements NumberPicker.OnValueChangeListener {

        /**
         * Parallel to mCities: index i is both a province and its list of cities.
         */
        private final String[] mProvinces;
        private final String[][] mCities;
        private final NumberPicker mProvinceView;
        private final NumberPicker mCityView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setTitle(getString(R.string.address_dialog_title));
            setCustomView(R.layout.dialog_address);
            mProvinceView = findViewById(R.id.np_address_province);
            mCityView = findViewById(R.id.np_address_city);

            // Each entry must contain a colon, or parts[1] throws; "A:x,y" gives province "A" and
            // cities {"x","y"}.
            String[] list = getResources().getStringArray(R.array.address_dialog_list);
            mProvinces = new String[list.length];
            mCities = new String[list.length][];
            for (int i = 0; i < list.length; i++) {
                String[] parts = list[i].split(":");
                mProvinces[i] = parts[0];
                mCities[i] = parts[1].split(",");
            }
            mProvinceView.setMinValue(0);
            // With 3 provinces the wheel runs 0 to 2, matching the array indexes shown by
            // setDisplayedValues.
            mProvinceView.setMaxValue(mProvinces.length - 1);
            mProvinceView.setDisplayedValues(mProvinces);
            mProvinceView.setOnValueChangedListener(this);
            mCityView.setMinValue(0);
            // Setting up the wheels fires no change event, so the city wheel is filled here for
            // province 0.
            onValueChange(mProvinceView, 0, 0);
        }

        /** Only province and city are picked; this is the dialog's one mode. */
        public Builder setIgnoreArea() {
            // Changes nothing; it only keeps the builder chain going.
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /** Province moved: refill the city wheel. */
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // It reads the wheel's value rather than newVal, so the constructor's call with 0, 0
            // still picks the right province.
            String[] cities = mCities[mProvinceView.getValue()];
            // Drop the old names first: the picker refuses a range longer than the names it holds.
            mCityView.setDisplayedValues(null);
            // With 4 cities the max becomes 3; a city list always has at least one entry because
            // split leaves one.
            mCityView.setMaxValue(cities.length - 1);
            mCityView.setDisplayedValues(cities);
            // Each province change starts back at its first city, so the index stays within the
            // new list.
            mCityView.setValue(0);
        }

        @Override
        public void onClick(View view) {
            // Runs before the listener check, so the dialog closes even when no listener is set.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                int province = mProvinceView.getValue();
                // The city index is in range because onValueChange resets the wheel's bounds on
                // every province change.
                mListener.onSelected(getDialog(), mProvinces[province],
                        mCities[province][mCityView.getValue()], "");
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onSelected(BaseDialog dialog, String province, String city, String area);

        default void onCancel(BaseDialog dialog) {}
    }
}
