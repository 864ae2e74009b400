/*
 * Wraps one row of a multi-type list for the adapter library's MultiItemEntity contract. Each
 * constructor stores an int type plus exactly one payload object, and getItemType hands that type
 * back so the adapter can pick a layout. The other payload fields stay null, so callers must use
 * the getter that matches the payload they passed in. Nothing here checks that a type value fits
 * its payload.
 */
package cn.elbefen.core.Module.home;

import cn.elbefen.core.Module.CardInfo;
import cn.elbefen.core.Module.CardInfoList;
import cn.elbefen.core.Module.search.SearchDataItem;
import cn.elbefen.core.Module.search.SearchDataList;
import cn.elbefen.core.Module.teletext.TeletextOrderInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HomeMultipleItem implements MultiItemEntity {
    /**
     * Marker annotation kept only in the class file; it has no members, so it labels type
     * arguments without limiting which ints are accepted.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface ItemType{
    }
    public static final int HOME_VIDEOREVIEW = 1;//视频复诊
    public static final int HOME_HOSPITALREGISTRATION = 2;//待接诊
    public static final int SEARCH_ITEM_COMMON = 3;
    public static final int SEARCH_ITEM_FROM_PATIENT = 4;


    @ItemType
    private  int mItemType;

    /**
     * Payload fields start null and are never reassigned after construction; only the one matching
     * the chosen constructor is non-null.
     */
    private CardInfo mCardInfo = null;
    private SearchDataItem mSearchDataItem = null;
    private CardInfoList mCardInfoList = null;
    private TeletextOrderInfo mTeletextOrderInfo =null;
    private SearchDataList mSearchDataList = null;
    private PatientPerDayByDoctorDataItem mPatientPerDayByDoctorDataItem = null;

    public HomeMultipleItem(@ItemType int type,CardInfo cardInfo) {
        this.mItemType = type;
        this.mCardInfo = cardInfo;
    }

    public HomeMultipleItem(@ItemType int type,SearchDataItem searchDataItem) {
        this.mItemType = type;
        this.mSearchDataItem = searchDataItem;
    }

    public HomeMultipleItem(@ItemType int type,CardInfoList cardInfoList) {
        this.mItemType = type;
        this.mCardInfoList = cardInfoList;
    }


    public HomeMultipleItem(@ItemType int type, TeletextOrderInfo searchPatientDataItem) {
        this.mItemType = type;
        this.mTeletextOrderInfo = searchPatientDataItem;
    }


    public HomeMultipleItem(@ItemType int type, PatientPerDayByDoctorDataItem patientPerDayByDoctorDataItem) {
        this.mItemType = type;
        this.mPatientPerDayByDoctorDataItem = patientPerDayByDoctorDataItem;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public CardInfo getCardInfo() {
        return mCardInfo;
    }

    public SearchDataItem getSearchDataItem() {
        return mSearchDataItem;
    }

    /**
     * Returns the TeletextOrderInfo payload, whatever the getter's name suggests; it is null
     * unless the TeletextOrderInfo constructor was used.
     */
    public TeletextOrderInfo getSearchPatientDataItem() {
        return mTeletextOrderInfo;
    }

    public PatientPerDayByDoctorDataItem getPatientPerDayByDoctorDataItem() {
        return mPatientPerDayByDoctorDataItem;
    }

    public CardInfoList getCardInfoList() {
        return mCardInfoList;
    }
}
