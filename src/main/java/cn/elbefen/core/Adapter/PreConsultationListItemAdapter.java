/*
 * Shows a list of pre-consultation entries, with each row displaying the entry's name. Tapping a
 * row posts a MSG_TYPE_PRECONSULTATION NotifyEvent carrying that entry on the default EventBus
 * rather than calling a listener. updatePreConsultationList wraps each PreConsultationInfo in a
 * BasePreConsultationItem, and convert binds view type 1 only.
 */
package cn.elbefen.core.Adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.elbefen.core.Module.BasePreConsultationItem;
import cn.elbefen.core.Module.preConsultation.PreConsultationInfo;
import cn.elbefen.core.R;
import cn.elbefen.declare.data.NotifyEvent;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreConsultationListItemAdapter extends BaseMultiItemQuickAdapter<BasePreConsultationItem, BaseViewHolder> {

    public PreConsultationListItemAdapter() {
        super(null);
        // Type 1 is the only registered layout, and convert likewise binds only type 1.
        addItemType(1, R.layout.layout_pre_consultation);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                int size = 0;
                BasePreConsultationItem item = getItem(position);
                if (item == null) {
                    return -1;
                }
                // Every type falls to the default case, giving each item one grid column.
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
    protected void convert(BaseViewHolder helper, BasePreConsultationItem item) {
        if (item == null) {
            return;
        }
        switch (helper.getItemViewType()) {
            case 1:
                updateConsultation(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * 加载预问诊列表
     */
    public void updatePreConsultationList(@BasePreConsultationItem.ItemType int type, List<PreConsultationInfo> list, boolean isLoadMore) {
        // A null list clears the rows. Otherwise isLoadMore true appends the new entries and false
        // replaces them all, so an empty non-null list with isLoadMore false also empties the
        // adapter.
        if (list == null) {
            setNewData(null);
        } else {
            List<BasePreConsultationItem> preConsultationInfoList = new ArrayList<>();
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                BasePreConsultationItem accompanyList = new BasePreConsultationItem(type, list.get(i));
                preConsultationInfoList.add(accompanyList);
            }
            if (isLoadMore) {
                addData(preConsultationInfoList);
            } else {
                setNewData(preConsultationInfoList);
            }
        }
    }

    private void updateConsultation(BaseViewHolder viewHolder, BasePreConsultationItem item) {
        if (item == null) {
            return;
        }
        // Rows whose item has no PreConsultationInfo are left unbound and keep whatever a recycled
        // holder last showed.
        final PreConsultationInfo preConsultationInfo = item.getPreConsultationInfo();
        if (preConsultationInfo == null) {
            return;
        }
        try {
            TextView view_consultation = viewHolder.getView(R.id.view_consultation);
            view_consultation.setText(preConsultationInfo.name);
            // The listener is reattached on each bind, so a recycled row posts its current entry
            // and not the one it showed before.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is posted when canNewIntent() returns false.
                    if (NewIntentUtils.canNewIntent()) {
                        EventBus.getDefault().post(new NotifyEvent("MSG_TYPE_PRECONSULTATION", preConsultationInfo));
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
