/*
 * Binds each MyPatientDate in the header strip to a row that shows its num1 and num2 text, colours
 * that text and marks the row selected from the item's select flag. Row taps go to the
 * IItemClickListener passed to the constructor, along with the row position and the bound item.
 * The adapter starts with no data, and callers fill it through the base adapter's data methods.
 */
package cn.elbefen.core.Adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbefen.core.Module.home.MyPatientDate;
import cn.elbefen.core.R;
import cn.elbefen.declare.base.IItemClickListener;
import cn.elbefen.uikit.utils.NewIntentUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 首页 我的患者列表头部内容
 */

public class HomeMyPatientHeaderAdapter extends BaseQuickAdapter<MyPatientDate, BaseViewHolder> {

    /**
     * Receives row taps. It may be null, and then taps are ignored.
     */
    private IItemClickListener mIAdapterItemListener;

    public HomeMyPatientHeaderAdapter(IItemClickListener mIAdapterItemListener) {
        super(R.layout.layout_mypatient_header_item, null);
        this.mIAdapterItemListener = mIAdapterItemListener;
    }

    @Override
    protected void convert(final BaseViewHolder yearList, final MyPatientDate doctorConsultationData) {
        // Skips binding when the holder or item is null, so a recycled row keeps its previous
        // content and listener.
        if (yearList == null || doctorConsultationData == null) {
            return;
        }
        yearList.getPosition();

        View mypatient_head_date = yearList.getView(R.id.mypatient_head_date);
        TextView mypatient_head_date_week = (TextView) yearList.getView(R.id.mypatient_head_date_week);
        TextView mypatient_head_date_num = (TextView) yearList.getView(R.id.mypatient_head_date_num);

        mypatient_head_date_week.setText(doctorConsultationData.num1);
        mypatient_head_date_num.setText(doctorConsultationData.num2);
        // Both branches set the colour and the selected state because holders are recycled: a row
        // last bound to a selected item would otherwise keep white text when it shows an
        // unselected one. Each span covers the whole text, from index 0 to its length.
        if (doctorConsultationData.select) {
            SpannableString month = new SpannableString(mypatient_head_date_week.getText());
            month.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, month.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mypatient_head_date_week.setText(month);

            SpannableString day = new SpannableString(mypatient_head_date_num.getText());
            day.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mypatient_head_date_num.setText(day);

            // Sets the date container's selected state, which any state-list drawable on it
            // follows.
            mypatient_head_date.setSelected(true);
        } else {
            SpannableString month = new SpannableString(mypatient_head_date_week.getText());
            month.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, month.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mypatient_head_date_week.setText(month);

            SpannableString day = new SpannableString(mypatient_head_date_num.getText());
            day.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mypatient_head_date_num.setText(day);

            mypatient_head_date.setSelected(false);
        }

        yearList.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not at bind time, so it
                        // follows later shifts in the list. The tap is dropped unless
                        // canNewIntent() allows it.
                        if (NewIntentUtils.canNewIntent()) {
                            if (mIAdapterItemListener != null) {
                                mIAdapterItemListener.onItemClick(v, yearList.getPosition(), doctorConsultationData);
                            }
                        }
                    }
                }
        );

        ImageView imageView = (ImageView) yearList.getView(R.id.iv_consultation_image);
    }
}
