/*
 * Sets the text, text colour and background of a status TextView from an integer status code.
 * setVisitDrawableStatus styles three codes (-3, -2 and 2) with their own colour and background
 * and gives every other code grey text on a common background. setDrawableStatus maps a wider set
 * of codes to strings but always uses the grey style. Both read strings and drawables from the
 * TextView's own Context resources.
 */
package cn.elbefen.core.Utils.Net;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.elbefen.core.R;

public class DrawableStatusUtil {
    /**
     * These are the codes understood by setVisitDrawableStatus. 3 has no constant here and falls
     * into its grey branch with empty text.
     */
    public static final int STATUS_VISIT_DAISHENHE = 0;
    public static final int STATUS_VISIT_YUYUECHENGGONG = 1;
    public static final int STATUS_VISIT_DAOZHEN = 2;
    public static final int STATUS_VISIT_WANCHENGKANZHEN = 4;
    public static final int STATUS_VISIT_QUXIAO = -1;
    public static final int STATUS_VISIT_LATE = -2;// 逾期
    public static final int STATUS_VISIT_SHUANGYUE = -3;// 双约
    /**
     * A code outside the seven constants, such as 3, still reaches the final else, which sets
     * empty text and the common background, so the view is always overwritten.
     */
    public static void setVisitDrawableStatus(TextView textView, int status) {
        if (STATUS_VISIT_SHUANGYUE == status) {
            String content = textView.getContext().getResources().getString(R.string.txt_state_shuangyue);
            SpannableString textSp = new SpannableString(content);
            // The span runs from 0 to the text's length, colouring the whole label, and
            // EXCLUSIVE_EXCLUSIVE keeps it from stretching over text inserted at either edge.
            textSp.setSpan(new ForegroundColorSpan(Color.parseColor("#EE4433")), 0, textSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(textSp);
            textView.setBackground(textView.getContext().getResources().getDrawable(R.drawable.bg_consultation_state_shuangyue));
        } else if (STATUS_VISIT_LATE == status) {
            String content = textView.getContext().getResources().getString(R.string.txt_state_late);
            SpannableString textSp = new SpannableString(content);
            textSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FA6400")), 0, textSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(textSp);
            textView.setBackground(textView.getContext().getResources().getDrawable(R.drawable.bg_consultation_state_late));
        } else if (STATUS_VISIT_DAOZHEN == status) {
            String content = textView.getContext().getResources().getString(R.string.txt_state_daozhen);
            SpannableString textSp = new SpannableString(content);
            textSp.setSpan(new ForegroundColorSpan(Color.parseColor("#5CBC2C")), 0, textSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(textSp);
            textView.setBackground(textView.getContext().getResources().getDrawable(R.drawable.bg_consultation_state_daozhen));
        } else {
            // Starts empty so unmatched codes yield an empty SpannableString, and a span from 0 to
            // 0 on it is still valid.
            String content = "";
            if (STATUS_VISIT_DAISHENHE == status) {
                content = textView.getContext().getResources().getString(R.string.txt_state_daishenhe);
            } else if (STATUS_VISIT_YUYUECHENGGONG == status) {
                content = textView.getContext().getResources().getString(R.string.txt_state_yuyuechenggong);
            } else if (STATUS_VISIT_QUXIAO == status) {
                content = textView.getContext().getResources().getString(R.string.txt_state_quxiao);
            } else if (STATUS_VISIT_WANCHENGKANZHEN == status) {
                content = textView.getContext().getResources().getString(R.string.txt_state_wanchengkanzhen);
            }
            SpannableString textSp = new SpannableString(content);
            textSp.setSpan(new ForegroundColorSpan(Color.parseColor("#939393")), 0, textSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(textSp);
            textView.setBackground(textView.getContext().getResources().getDrawable(R.drawable.bg_consultation_state_visit_common));
        }
    }

    /**
     * Unlike setVisitDrawableStatus, an unmatched code leaves the TextView with its earlier text
     * and background, since nothing is set when content stays empty.
     */
    public static void setDrawableStatus(TextView tvStatus, int status) {
        String content = "";
        // This if stands apart from the else-if chain below. For 0 the chain matches nothing, so
        // the value set here survives.
        if (status == 0) {
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_yuyue_daiqueren);
        }
        if (status == 1) {
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_yuyue_yiqueren);
        } else if (status == 2) {
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_yidaozhen);
        } else if (status == 3) {
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_yijiezhen2);
        } else if (status == 4) {
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_wanchengkanzhen);
        } else if (status == 8) {
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_likai);
        } else if (status == 9) {
            // 3 and 9 map to two different strings, txt_state_yijiezhen2 and txt_state_yijiezhen.
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_yijiezhen);
        } else if (status == -1) {
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_quxiao);
        } else if (status == -2) {
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_late);
        } else if (status == -3) {
            // -3 uses txt_state_shuangyue2 here, while setVisitDrawableStatus uses
            // txt_state_shuangyue for the same code.
            content = tvStatus.getContext().getResources().getString(R.string.txt_state_shuangyue2);
        }
        // The guard also skips a code whose resource string is itself empty.
        if (!TextUtils.isEmpty(content)) {
            SpannableString textSp = new SpannableString(content);
            textSp.setSpan(new ForegroundColorSpan(Color.parseColor("#939393")), 0, textSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvStatus.setText(textSp);
            tvStatus.setBackground(tvStatus.getContext().getResources().getDrawable(R.drawable.bg_consultation_state_visit_common));
        }
    }
}
