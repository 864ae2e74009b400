/*
 * Binds a list of image address strings as rounded thumbnails, and on a tap posts an event asking
 * for an image viewer over the whole list. convert loads each item through LoadImageUtils with
 * radius 20. The click listener reads the adapter's current data at tap time, so later data
 * changes are seen, and NewIntentUtils drops taps that come too close together. The adapter only
 * posts a NotifyEvent on the default EventBus; whichever subscriber handles that message shows the
 * viewer.
 */
package cn.elbefen.uikit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.declare.module.ImageViewerArrayList;
import cn.elbefen.uikit.R;
import cn.elbefen.uikit.utils.LoadImageUtils;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CardImageAdapter() {
        // Starts with no data; callers supply the list later through the base adapter.
        super(R.layout.layout_card_image_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        // Empty or null items get no image load and no click listener.
        if (!TextUtils.isEmpty(item)){
            final ImageView iv_consultation_image = (ImageView) helper.getView(R.id.iv_image);
            LoadImageUtils.LoadImageInRoundingRadius(iv_consultation_image, item, 20, R.drawable.iv_error);

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NewIntentUtils.canNewIntent()) {
                        List<String> imageList = CardImageAdapter.this.getData();
                        ArrayList<String> urls = new ArrayList<>();
                        int postion = 0;
                        // The tapped item's own position wins, so with duplicates [a, b, a] each
                        // a opens at its own index.
                        int tapped = helper.getAdapterPosition();
                        // Every item is copied in order, so the viewer's index matches the data
                        // index; if the tapped position does not hold this item, postion stays 0.
                        for (int i = 0; i < imageList.size(); i++) {
                            if (i == tapped && imageList.get(i).equals(item)) {
                                postion = i;
                            }
                            urls.add(imageList.get(i));
                        }

                        if (urls.size() > 0) {
                            EventBus.getDefault().post(new NotifyEvent("MSG_IMAGE_VIEWER_SHOW_MESSAGE", new ImageViewerArrayList(urls, postion)));
                        }
                    }
                }
            });
        }
    }

}
