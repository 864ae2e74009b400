/*
 * Pairs one pre-consultation record with a row type, so a multi-type list adapter can map it to a
 * layout through getItemType.
 */
package cn.elbefen.core.Module;

import cn.elbefen.core.Module.preConsultation.PreConsultationInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BasePreConsultationItem implements MultiItemEntity {
    private PreConsultationInfo preConsultationInfo;
    @ItemType
    private int mItemType;

    /**
     * This is the only row type defined here, but the constructor stores any int it is given
     * without checking it against this value.
     */
    public static final int PRECONSULTATION_TYPE = 1;
    @Retention(RetentionPolicy.CLASS)
    public @interface ItemType {
    }

    public BasePreConsultationItem(@ItemType int itemType, PreConsultationInfo preConsultationInfo) {
        this.mItemType = itemType;
        this.preConsultationInfo = preConsultationInfo;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public PreConsultationInfo getPreConsultationInfo() {
        return preConsultationInfo;
    }
}
