/*
 * Shows recommended or favourite goods in a grid and sends each tap to a caller's listener, to a
 * detail screen or to a "send" event. updateMallList wraps each RecommendMallInfo in a
 * BaseMallItem that carries the item type, an open-source type and a listener. convert then
 * dispatches on the view type: type 1 goes to updateMall, and types 2 and 3 go to
 * updateFavouriteMall with the send button shown or hidden. Sending posts a NotifyEvent on the
 * default EventBus and finishes the hosting activity, which must therefore be a BaseActivity.
 */
package cn.elbefen.core.Adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbefen.core.Activity.MallDetailActivity;
import cn.elbefen.core.Module.BaseMallItem;
import cn.elbefen.core.Module.mall.RecommendMallInfo;
import cn.elbefen.core.Module.mall.RecommendMallInfoList;
import cn.elbefen.core.R;
import cn.elbefen.declare.base.IItemClickListener;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.uikit.BaseActivity;
import cn.elbefen.uikit.utils.LoadImageUtils;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MallListItemAdapter extends BaseMultiItemQuickAdapter<BaseMallItem, BaseViewHolder> {

    public MallListItemAdapter() {
        super(null);
        // Types 2 and 3 share one layout and differ only in whether updateFavouriteMall shows the
        // send button.
        addItemType(1, R.layout.layout_recommend_mall);
        addItemType(2, R.layout.layout_recommend_favourite_mall);
        addItemType(3, R.layout.layout_recommend_favourite_mall);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                int size = 0;
                BaseMallItem item = getItem(position);
                if (item == null) {
                    return -1;
                }
                // Every item type falls to the default case, so each item takes one grid column.
                final int itemType = item.getItemType();
                switch (itemType) {
                    default:
                        size = 1;
                }
                return size;
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMallItem item) {
        if (item == null) {
            return;
        }
        // Dispatches on the holder's view type, which the base adapter takes from the item's
        // getItemType(). Unknown types leave the row unbound.
        switch (helper.getItemViewType()) {
            case 1:
                updateMall(helper, item);
                break;
            case 2:
                updateFavouriteMall(helper, item, true);
                break;
            case 3:
                updateFavouriteMall(helper, item, false);
                break;
            default:
                break;
        }
    }

    /**
     * 加载推荐商品
     */
    public void updateMallList(@BaseMallItem.ItemType int type, RecommendMallInfoList list, boolean isLoadMore, int openSourceType, IItemClickListener mIAdapterItemListener) {
        // A null list clears the adapter even when isLoadMore is true. Otherwise isLoadMore true
        // appends the page and false replaces the whole list. All wrapped items share the same
        // type, openSourceType and listener, so a page of 10 loaded with type 2 gives 10 favourite
        // rows with send buttons.
        if (list == null) {
            setNewData(null);
        } else {
            List<BaseMallItem> recommendMallList = new ArrayList<>();
            final int size = list.resultList.size();
            for (int i = 0; i < size; i++) {
                BaseMallItem accompanyList = new BaseMallItem(type, list.resultList.get(i), openSourceType, mIAdapterItemListener);
                recommendMallList.add(accompanyList);
            }
            if (isLoadMore) {
                addData(recommendMallList);
            } else {
                setNewData(recommendMallList);
            }
        }
    }

    private void updateMall(BaseViewHolder viewHolder, BaseMallItem item) {
        if (item == null) {
            return;
        }
        final RecommendMallInfo mallInfo = item.getRecommendMallInfo();
        if (mallInfo == null) {
            return;
        }
        try {
            ImageView iv_mall_pic = viewHolder.getView(R.id.iv_mall_pic);
            // A null or empty picture URL shows the default drawable directly instead of loading
            // an image.
            if (!TextUtils.isEmpty(mallInfo.picture)) {
                LoadImageUtils.LoadImageInRadius(iv_mall_pic, mallInfo.picture, 8, R.drawable.doctor_header_default);
            } else {
                iv_mall_pic.setImageDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.doctor_header_default));
            }
            TextView mall_txt_name = viewHolder.getView(R.id.mall_txt_name);
            mall_txt_name.setText(mallInfo.name);
            TextView txt_price = viewHolder.getView(R.id.txt_price);
            // minimumPrice is divided by 100.0, so 1999 shows as ¥19.99 and 1000 as ¥10.0, with no
            // fixed number of decimals.
            txt_price.setText("¥" + mallInfo.minimumPrice / 100.0);

            // An isUpper of 0 marks the goods as off the shelf. Both branches set visibility
            // because recycled rows keep their last state.
            if (mallInfo.isUpper == 0) {
                viewHolder.getView(R.id.tv_soldOut).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.tv_soldOut).setVisibility(View.GONE);
            }
            // Open-source type 2 hides the send button and hands row taps, with the position and
            // goods, to the item's listener. Any other type shows the button and makes row taps
            // open the detail screen.
            if (2 == item.mOpenSourceType) {
                viewHolder.getView(R.id.tv_sent_parient).setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NewIntentUtils.canNewIntent()) {
                            if (null != item.mItemListener) {
                                item.mItemListener.onItemClick(view, viewHolder.getPosition(), mallInfo);
                            }
                        }
                    }
                });
            } else {
                viewHolder.getView(R.id.tv_sent_parient).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.tv_sent_parient).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NewIntentUtils.canNewIntent()) {
                            // Off-shelf goods are refused with a toast. Otherwise the goods are
                            // posted for sending and the screen closes, which needs the row's
                            // context to be a BaseActivity for the cast to succeed.
                            if (mallInfo.isUpper == 0) {
                                ToastUtil.toastShortMessage("该商品已下架");
                            } else {
                                EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_SEND_RECOMMEND_PRODUCT", mallInfo));
                                ((BaseActivity)viewHolder.itemView.getContext()).finish();
                            }
                        }
                    }
                });
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NewIntentUtils.canNewIntent()) {
                            Intent intent = new Intent(viewHolder.itemView.getContext(), MallDetailActivity.class);
                            // DETAIL_SHOW is always true here, while favourite rows pass their
                            // isSend flag.
                            intent.putExtra("DETAIL_ID", mallInfo.id);
                            intent.putExtra("DETAIL_SHOW", true);
                            viewHolder.itemView.getContext().startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    private void updateFavouriteMall(BaseViewHolder viewHolder, BaseMallItem item, boolean isSend) {
        if (item == null) {
            return;
        }
        // Final copy of isSend, read later by the row's detail-screen listener.
        final boolean isSendF = isSend;
        final RecommendMallInfo mallInfo = item.getRecommendMallInfo();
        if (mallInfo == null) {
            return;
        }
        try {
            ImageView iv_mall_pic = viewHolder.getView(R.id.iv_mall_pic);
            if (!TextUtils.isEmpty(mallInfo.picture)) {
                // Favourite rows use the rounding-radius loader with 20, where recommended rows
                // use the radius loader with 8.
                LoadImageUtils.LoadImageInRoundingRadius(iv_mall_pic, mallInfo.picture, 20, R.drawable.doctor_header_default);
            } else {
                iv_mall_pic.setImageDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.doctor_header_default));
            }
            TextView mall_txt_name = viewHolder.getView(R.id.mall_txt_name);
            mall_txt_name.setText(mallInfo.name);
            TextView txt_price = viewHolder.getView(R.id.txt_price);
            txt_price.setText("¥" + mallInfo.minimumPrice / 100.0);
            TextView tv_create_time = viewHolder.getView(R.id.tv_create_time);
            tv_create_time.setText(mallInfo.createTime);
            TextView sendPatient = viewHolder.getView(R.id.tv_sent_parient);
            // Type 2 rows show the send button and type 3 rows hide it. The listener below is
            // attached in both cases.
            if (isSend) {
                sendPatient.setVisibility(View.VISIBLE);
            } else {
                sendPatient.setVisibility(View.GONE);
            }

            if (mallInfo.isUpper == 0) {
                viewHolder.getView(R.id.tv_soldOut).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.tv_soldOut).setVisibility(View.GONE);
            }
            sendPatient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NewIntentUtils.canNewIntent()) {
                        if (mallInfo.isUpper == 0) {
                            ToastUtil.toastShortMessage("该商品已下架");
                        } else {
                            EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_SEND_RECOMMEND_PRODUCT", mallInfo));
                            ((BaseActivity) viewHolder.itemView.getContext()).finish();
                        }
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NewIntentUtils.canNewIntent()) {
                        Intent intent = new Intent(viewHolder.itemView.getContext(), MallDetailActivity.class);
                        intent.putExtra("DETAIL_ID", mallInfo.id);
                        // The detail screen gets the same flag that controls the send button, so a
                        // type 3 row passes false.
                        intent.putExtra("DETAIL_SHOW", isSendF);
                        viewHolder.itemView.getContext().startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
