/*
 * Receives a list of image strings and a start index through start(), and shows one full-screen
 * page per string in a ViewPager. Each page is a plain ImageView that Glide fills. A TextView
 * indicator reads "n/total" and follows the selected page. initData uses the pager and indicator
 * views found in initView, and it closes the screen at once when the list is missing or empty.
 */
package com.elvevan.yyml.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;

import java.util.ArrayList;

/** Full-screen pager over image URLs or paths, opened at the given position; a tap closes it. */
public final class ImagePreviewActivity extends MyActivity {

    /**
     * Both keys are written by start() and read back in initData, so a rename must change both
     * sides together.
     */
    private static final String INTENT_KEY_URLS = "urls";
    private static final String INTENT_KEY_POSITION = "position";

    private ViewPager mViewPager;
    private TextView mIndicatorView;
    private ArrayList<String> mUrls;

    public static void start(Context context, ArrayList<String> urls, int position) {
        context.startActivity(new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(INTENT_KEY_URLS, urls)
                .putExtra(INTENT_KEY_POSITION, position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_image_preview_pager);
        mIndicatorView = findViewById(R.id.tv_image_preview_indicator);
    }

    @Override
    protected void initData() {
        mUrls = getIntent().getStringArrayListExtra(INTENT_KEY_URLS);
        // Without this guard an empty list would clamp the start position below to -1.
        if (mUrls == null || mUrls.isEmpty()) {
            finish();
            return;
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own ImageView, because instantiateItem returns the
                // view it added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // Every page closes the whole preview on tap, not just the page.
                imageView.setOnClickListener(v -> finish());
                Glide.with(ImagePreviewActivity.this).load(mUrls.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes exactly the view that instantiateItem added, because that view is also
                // the key object passed back here.
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so the first of five pages reads "1/5".
                mIndicatorView.setText((position + 1) + "/" + mUrls.size());
            }
        });
        // Only the upper end is clamped to the last index. For example, position 7 with 3 images
        // becomes 2.
        int position = Math.min(getIntent().getIntExtra(INTENT_KEY_POSITION, 0), mUrls.size() - 1);
        mViewPager.setCurrentItem(position);
        // The page-change listener reports only changes of page, so the starting page's text is
        // set here directly.
        mIndicatorView.setText((position + 1) + "/" + mUrls.size());
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }
}
