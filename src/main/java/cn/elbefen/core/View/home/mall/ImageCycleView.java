/*
 * Shows a ViewPager of images built from a list of URL strings, together with a "current/total"
 * counter. setImageResources creates an adapter that makes one ImageView per URL, shows a
 * placeholder and loads the URL with LoadImageUtils. The page-change listener rewrites the
 * counter, using the length of mImageViews as the total; setImageResources sizes that array to the
 * list. At construction, reflection swaps the pager's private scroller for a DurationScroller.
 */
package cn.elbefen.core.View.home.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elbefen.core.R;
import cn.elbefen.uikit.utils.LoadImageUtils;

import java.lang.reflect.Field;
import java.util.List;

public class ImageCycleView extends LinearLayout {
	/** 上下文对象  */
	private Context mContext;
	/** 图片轮播视图  */
	private ViewPager mAdvPager = null;
	/** 滚动图片视图适配器   */
	private ImageCycleAdapter mAdvAdapter;
	private ImageView mImageView = null;
	/** 滚动图片指示视图列表  */
	private ImageView[] mImageViews = null;

	private TextView tv_topic_count ;

	private long upTime ;
	private long downTiem ;
	private boolean isStop;
	/**
	 * DurationScroller instance that initViewPagerScroll installs into the pager in place of its
	 * own scroller.
	 */
	private DurationScroller scroller;
	public ImageCycleView(Context context) {
		super(context);
		mContext = context;
		setLayout();
	}

	@SuppressLint("Recycle")
	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setLayout();
	}

	/**   初始化视图 */
	private void setLayout() {
		LayoutInflater.from(mContext).inflate(R.layout.viewpage_layout, this);
		mAdvPager = (ViewPager) findViewById(R.id.viewPage);
		tv_topic_count = (TextView) findViewById(R.id.tv_topic_count);
		mAdvPager.addOnPageChangeListener(new GuidePageChangeListener());
		initViewPagerScroll();
	}
	/*设置viewPage翻页的效果，幻灯片动画持续的时间*/
	private void initViewPagerScroll() {
		try {
			// mScroller is a private field of ViewPager, so it is reached by reflection. If the
			// lookup or the assignment throws, the stack trace is printed and the pager keeps its
			// default scroller.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			scroller = new DurationScroller(mAdvPager.getContext());
			mScroller.set(mAdvPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置滚动图片
	 * @param imageUrlList
	 * @param imageCycleViewListener
	 */
	public void setImageResources(List<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		int imageCount = imageUrlList == null ? 0 : imageUrlList.size();
		// The array's length is what onPageSelected shows as the total, so it is resized to the
		// new list before anything else.
		mImageViews = new ImageView[imageCount];
		// For a null or empty list the counter reads "0/0" and the adapter is removed, so no
		// previous images stay in the pager.
		if(imageUrlList == null || imageUrlList.size() == 0){
			tv_topic_count.setText("0/"+0);
			mAdvAdapter = null;
			mAdvPager.setAdapter(null);
			return;
		}
		// The counter starts on the first page. For example, a list of 5 URLs shows "1/5".
		tv_topic_count.setText("1/"+imageUrlList.size());
		// The adapter keeps the list reference it is given and reads it whenever a page is
		// created.
		mAdvAdapter = new ImageCycleAdapter(mContext, imageUrlList, imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
	}

	/**
	 * 轮播图片点击监听接口
	 */
	public static interface ImageCycleViewListener {
		public void onImageClick(int position, View imageView);
	}

	/**
	 * 填充ViewPager页面的适配器
	 */
	private class ImageCycleAdapter extends PagerAdapter {
		private List<String> mAdList = null;
		private ImageCycleViewListener mImageCycleViewListener = null;
		private Context mContext;
		public ImageCycleAdapter(Context context, List<String> adList, ImageCycleViewListener imageCycleViewListener) {
			mContext = context;
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
		}

		@Override
		public int getCount() {
			// One page per URL, with no extra pages added for wrap-around.
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page's key object is its ImageView, so a view matches its page only by
			// identity.
			return view == obj;
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// The placeholder is set first so a page is never blank while the image loads.
			iv.setImageResource(R.drawable.mall_default);
			container.addView(iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			String picPath = mAdList.get(position);
			// A non-empty path is loaded with a corner radius of 0 and mall_default as the
			// fallback. An empty or null path keeps the placeholder.
			if (!TextUtils.isEmpty(picPath)) {
				LoadImageUtils.LoadImageInRoundingRadius(iv, picPath,  0, R.drawable.mall_default);
			} else {
				iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mall_default));
			}
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages leaving the pager's range are removed from the container and are not reused.
			container.removeView((View) object);
		}
	}

	/**
	 * ViewPager的监听器当ViewPager中页面的状态发生改变时调用
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// index is zero-based. For example, selecting index 2 in a 5-image set shows "3/5".
			tv_topic_count.setText((index+1)+"/"+mImageViews.length);
		}
	}

}
