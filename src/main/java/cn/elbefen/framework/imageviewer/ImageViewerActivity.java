/*
 * Reads the address list and start position from the intent, repairs missing or out-of-range
 * values, and binds a ViewPager whose adapter builds one ImageView per page only when the pager
 * asks for it. The adapter reads mUrls directly, so mUrls must be set before setAdapter. The
 * "n/total" label is refreshed from two places: the page-change listener while swiping, and a
 * direct call once the start page is set.
 */
package cn.elbefen.framework.imageviewer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbefen.framework.R;
import cn.elbefen.uikit.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Full-screen viewer of a list of images (extra "image_urls"), opened at "image_index". Swiping
 * pages through them, the position shows as "n/total", and a tap on an image closes the viewer.
 */
public class ImageViewerActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ArrayList<String> mUrls;
    private TextView mIndexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        mUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // A missing extra becomes an empty list, so getCount returns 0 and showIndex blanks the
        // label instead of failing on null.
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // An out-of-range start falls back to the first page; with an empty list any index, even
        // 0, lands here and stays 0.
        if (index < 0 || index >= mUrls.size()) {
            index = 0;
        }

        mIndexText = (TextView) findViewById(R.id.image_viewer_index);
        ViewPager pager = (ViewPager) findViewById(R.id.image_viewer_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // No animation; when the target page is already current no selection callback arrives, so
        // the next line sets the label itself.
        pager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        if (mUrls.isEmpty()) {
            mIndexText.setText("");
        } else {
            // Positions are zero-based: position 1 of five images shows "2/5".
            mIndexText.setText((position + 1) + "/" + mUrls.size());
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Glide shows the placeholder while loading and the error drawable when the load
            // fails.
            Glide.with(ImageViewerActivity.this)
                    .load(mUrls.get(position))
                    .apply(new RequestOptions().placeholder(R.drawable.image_viewer_placeholder)
                            .error(R.drawable.image_viewer_error))
                    .into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the page view here keeps discarded pages from piling up in the pager.
            container.removeView((View) object);
        }
    }
}
