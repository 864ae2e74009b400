/*
 * Builds the invitation poster that a doctor shares with patients, with buttons to share it
 * through a ShareDialog or save it to the gallery. Both buttons render view_share_image into a
 * Bitmap at click time. Construction sends the same invitation request as the doctor poster, keyed
 * by the logged-in account and tenant. Its success callback fills the avatar, title and invite
 * code, then makes a second, chained request for a public QR code URL. The QR image is therefore
 * set only when both requests succeed, and either error leaves the affected views as inflated.
 */
package cn.elbefen.core.View.mine.myinvitation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbefen.core.Module.invitation.DocInvitationInfo;
import cn.elbefen.core.Net.Request.DocInvitationHisRequest;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.CheckPermissionUtil;
import cn.elbefen.core.Utils.Net.TitanDoctorNetUtil;
import cn.elbefen.core.View.dialog.ShareDialog;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.sso.model.UserInfo;
import cn.elbefen.third.utils.CodeDiagramUtils;
import cn.elbefen.uikit.utils.BitmapUtil;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

import me.drakeet.support.toast.ToastCompat;

/**
 * A LinearLayout, so the inflated content is laid out by this layout's orientation.
 */
public class InvitationPatientsLayout extends LinearLayout {
    private TextView txt_share_poster;
    private ImageView iv_avatar;
    private View view_share_image;
    private TextView txt_share_poster_title;
    private ImageView iv_qr_code;
    private TextView txt_invitation_code;

    private String mShareFile = "";
    /**
     * Holds the invitation response once the first request succeeds; it stays null otherwise.
     */
    private DocInvitationInfo mDocInvitationInfo;

    public InvitationPatientsLayout(Context context) {
        super(context);
        initViews();
    }

    public InvitationPatientsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InvitationPatientsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout itself, so findViewById on this view and on the returned view
        // search the same tree.
        View view = inflate(getContext(), R.layout.layout_invitation_patients, this);
        //分享海报
        txt_share_poster = (TextView) view.findViewById(R.id.txt_share_poster);
        txt_share_poster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when clicked, so its assignment further down is already in
                // place; whatever the poster shows at that moment, including a missing QR image,
                // is what gets shared.
                Bitmap bitmap = BitmapUtil.createViewToBitmap(view_share_image);
                ShareDialog dialog = new ShareDialog(getContext(), bitmap);
                dialog.show();
            }
        });
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        view_share_image = (View) findViewById(R.id.view_share_image);
        //分享标题
        txt_share_poster_title = (TextView) findViewById(R.id.txt_share_poster_title);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        txt_invitation_code = (TextView) findViewById(R.id.txt_invitation_code);
        TextView txt_save_poster = (TextView) view.findViewById(R.id.txt_save_poster);
        txt_save_poster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires an Activity as the context; when the permission check returns false,
                // nothing is saved and no toast appears.
                if (CheckPermissionUtil.checkAlbumPermission((Activity) getContext())) {
                    Bitmap bitmap = BitmapUtil.createViewToBitmap(view_share_image);
                    if (bitmap != null) {
                        // A non-empty path selects the success toast; an empty path selects the
                        // failure toast.
                        String shareFile = FileUtil.saveBmp2Gallery(getContext(), bitmap);
                        if (!TextUtils.isEmpty(shareFile)) {
                            ToastCompat.makeText(TUIKit.getAppContext(), getContext().getResources().getString(R.string.share_file_success), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeText(TUIKit.getAppContext(), getContext().getResources().getString(R.string.share_file_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        UserInfo userInfo = (UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo();
        // With an empty account id or tenant id no request is made, so neither the text nor the QR
        // image is ever filled.
        if (!TextUtils.isEmpty(userInfo.docAccountId) && !TextUtils.isEmpty(userInfo.tenantId)) {
            DocInvitationHisRequest mDocInvitationHisRequest = new DocInvitationHisRequest(userInfo.docAccountId, userInfo.tenantId, "", "");
            TitanDoctorNetUtil.getDocInvitationDoc(getContext(), mDocInvitationHisRequest, new IBaseCallBack() {
                @Override
                public void onSuccess(Object response) {
                    mDocInvitationInfo = (DocInvitationInfo) response;

                    // Skips the Glide load when the hosting Activity is already destroyed, since
                    // Glide rejects that case; any non-Activity context always loads.
                    if (!(getContext() instanceof Activity) || !((Activity) getContext()).isDestroyed()) {
                        Glide.with(getContext()).load(((UserInfo) ApplicationImpl.getIApplication().getLoginService().getUserInfo()).photo).into(iv_avatar);
                    }
                    // Unlike the doctor poster, this title is formatted from the tenant name
                    // alone, using share_patient_title.
                    txt_share_poster_title.setText(String.format(getContext().getString(R.string.share_patient_title), mDocInvitationInfo.tenantName));
                    txt_invitation_code.setText("邀请码：" + mDocInvitationInfo.inviteCode);
                    // This second request is started only from inside the first success callback,
                    // so the QR code always waits for the invitation data and is never fetched if
                    // that request fails.
                    TitanDoctorNetUtil.getPublicQrCodeUrl(getContext(), new IBaseCallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            // The response is cast to String and encoded locally as a 500 by 500
                            // QR bitmap; a non-String response would throw here.
                            iv_qr_code.setImageBitmap(CodeDiagramUtils.createQRImage((String) response, 500, 500));

                        }

                        @Override
                        public void onError(String action, int code, String errMessage) {

                        }
                    });
                }

                @Override
                public void onError(String action, int code, String errMessage) {
                }
            });
        }
    }

}
