/*
 * Holds one list row for a multi-type adapter: an item type plus one payload object, chosen by
 * which constructor is called. Each constructor sets the type and its own payload, and every other
 * payload field stays null. Callers must read through the getter that matches the payload they
 * built with. The adapter uses the value from getItemType to choose a row layout.
 */
package cn.elbefen.core.Module;

import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.Module.home.LatestOnlinePatientsInfo;
import cn.elbefen.core.Module.invitation.DocInvitationDocHisInfo;
import cn.elbefen.core.Module.invitation.DocInvitationPatientHisInfo;
import cn.elbefen.core.Module.teletext.TeletextOrderInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseMultiItem implements MultiItemEntity {
    private CardInfo mCardInfo = null;
    private LatestOnlinePatientsInfo mLatestOnlinePatientsInfo;
    private TeletextOrderInfo mTeletextOrderInfo;
    private DocInvitationDocHisInfo mDocInvitationDocHisInfo;
    private DocInvitationPatientHisInfo mDocInvitationPatientHisInfo;
    private VideoCardInfo mVideoCardInfo;

    @Retention(RetentionPolicy.CLASS)
    public @interface ItemType {
    }

    @ItemType
    private int mItemType;

    /**
     * Item types use values 1 to 6 and 8 to 10; no constant here holds 7.
     */
    public static final  int CARD_ONLINE_PATIENTS = 1;  //最新在线患者
    public static final  int CARD_TELETEXT_ORDER_NUM = 2;  //图文数量统计
    public static final  int CARD_MYPATIENTS_COMMON = 3;   //我的患者列表
    public static final  int CARD_INVITATION_DOC=4;         //医生端收到问诊邀请和拒绝记录
    public static final  int CARD_INVITATION_PATIENT = 5;   //ADC扫码和OMC-APP患者收到问诊邀请和同意拒绝记录
    public static final  int CARD_HOME_TELETEXT_TAB_CARD=6;   //apc患者端我的-address
    public static final  int CARD_MYPATIENTS_FORM_MYPATIENT=8;   //门诊医生端我的患者-address
    public static final  int CARD_TELETEXT_CARD=9;   //我的图文卡片
    public static final  int CARD_VIDEO_CARD=10;
    /**
     * This holds 2, the same as CARD_TELETEXT_ORDER_NUM, so if it were passed as an itemType the
     * adapter would treat the row as that card type.
     */
    public static final  int LINE_VIDEO_CARD_NUM=2;

    /**
     * Type and payload are not checked against each other. For example, CARD_VIDEO_CARD with a
     * CardInfo is accepted, and getVideoCardInfo then returns null.
     */
    public BaseMultiItem(@ItemType int itemType, CardInfo cardInfo) {
        this.mItemType = itemType;
        mCardInfo = cardInfo;
    }

    public BaseMultiItem(@ItemType int itemType, VideoCardInfo videoCardInfo) {
        this.mItemType = itemType;
        mVideoCardInfo = videoCardInfo;
    }

    public BaseMultiItem(@ItemType int itemType, LatestOnlinePatientsInfo latestOnlinePatientsInfo) {
        this.mItemType = itemType;
        mLatestOnlinePatientsInfo = latestOnlinePatientsInfo;
    }

    public BaseMultiItem(@ItemType int itemType,  DocInvitationDocHisInfo docInvitationDocHisInfo) {
        this.mItemType = itemType;
        mDocInvitationDocHisInfo = docInvitationDocHisInfo;
    }

    public BaseMultiItem(@ItemType int itemType,  DocInvitationPatientHisInfo docInvitationPatientHisInfo) {
        this.mItemType = itemType;
        mDocInvitationPatientHisInfo = docInvitationPatientHisInfo;
    }
    public BaseMultiItem(@ItemType int itemType,  TeletextOrderInfo teletextOrderInfo) {
        this.mItemType = itemType;
        mTeletextOrderInfo = teletextOrderInfo;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public CardInfo getCardInfo() {
        return mCardInfo;
    }

    public LatestOnlinePatientsInfo getLatestOnlinePatientsInfo() { return mLatestOnlinePatientsInfo; }

    /**
     * Returns the TeletextOrderInfo passed to its matching constructor, whatever the getter's name
     * says. It returns null for items built with any other payload.
     */
    public TeletextOrderInfo getTeletextCardInfo() { return mTeletextOrderInfo; }

    public DocInvitationDocHisInfo getDocInvitationDocHisInfo() { return mDocInvitationDocHisInfo; }

    public DocInvitationPatientHisInfo getDocInvitationPatientHisInfo() {return mDocInvitationPatientHisInfo;}

    public VideoCardInfo getVideoCardInfo() {return mVideoCardInfo;}

}
