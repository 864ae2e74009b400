/*
 * Shows consultation image urls in a list, loading each one into its row with Glide. Tapping a row
 * opens ImageViewerActivity with every url and the tapped position. The constructor passes only
 * the item layout and a null list.
 */
package cn.elbefen.core.Adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.elbefen.core.R;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.framework.imageviewer.ImageViewerActivity;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ConsultationImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ConsultationImageAdapter() {
        super(R.layout.layout_consultation_image_item, null);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder,final String url) {
        // A non-empty url loads the image and gets a click handler. An empty url shows the error
        // drawable with no handler, so a recycled row does not keep its previous image or click
        // action.
        if(!TextUtils.isEmpty(url)) {
            ImageView iv_consultation_image = (ImageView) baseViewHolder.getView(R.id.iv_consultation_image);
            Glide.with(ApplicationImpl.getAppContext()).load(url).into(iv_consultation_image);

            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the viewer only when NewIntentUtils.canNewIntent returns true. Every
                    // url in the adapter, empty ones included, is copied into an ArrayList, which
                    // is Serializable and so can be passed with putExtra.
                    if(NewIntentUtils.canNewIntent()){
                        List<String> imageList = ConsultationImageAdapter.this.getData();
                        ArrayList<String> urls = new ArrayList<>();
                        for(int index=0;index<imageList.size();++index){
                            urls.add(imageList.get(index));
                        }

                        Intent intent = new Intent(baseViewHolder.itemView.getContext(), ImageViewerActivity.class);
                        intent.putExtra("image_urls",urls);
                        // The row's adapter position is sent as the index of the image to show
                        // first.
                        intent.putExtra("image_index",baseViewHolder.getPosition());
                        baseViewHolder.itemView.getContext().startActivity(intent);
                    }
                }
            });
        } else {
            ImageView iv_consultation_image = baseViewHolder.getView(R.id.iv_consultation_image);
            // Cancels a load still running for the earlier url and shows the layout's default.
            Glide.with(ApplicationImpl.getAppContext()).clear(iv_consultation_image);
            iv_consultation_image.setImageResource(R.drawable.iv_error);
            baseViewHolder.itemView.setOnClickListener(null);
        }

    }
}
