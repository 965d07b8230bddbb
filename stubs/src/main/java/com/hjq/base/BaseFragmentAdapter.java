/* Stand-in for the template library's BaseFragmentAdapter (com.hjq.base): a FragmentPagerAdapter over added fragments and titles. */
package com.hjq.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<CharSequence> mTitles = new ArrayList<>();
    private F mShowFragment;
    /** Off: the pager keeps every page once loaded. On: pages load only when near the current one. */
    private boolean mLazyMode;

    public BaseFragmentAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public BaseFragmentAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    private BaseFragmentAdapter(FragmentManager manager) {
        super(manager);
    }

    // Takes any Fragment because a caller passes a BaseFragment to a more narrowly typed adapter.
    public void addFragment(Fragment fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(Fragment fragment, CharSequence title) {
        mFragments.add(fragment);
        mTitles.add(title);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        if (!mLazyMode && container instanceof ViewPager) {
            ViewPager pager = (ViewPager) container;
            if (pager.getOffscreenPageLimit() < getCount()) {
                pager.post(() -> pager.setOffscreenPageLimit(getCount()));
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mShowFragment = (F) object;
    }

    /** The page currently shown. */
    public F getShowFragment() {
        return mShowFragment;
    }

    public boolean isLazyMode() {
        return mLazyMode;
    }

    public void setLazyMode(boolean lazyMode) {
        mLazyMode = lazyMode;
    }
}
