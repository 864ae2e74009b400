/*
 * Lists TenantInfoStorage entries by groupName and returns the tapped entry through the
 * IBaseCallBack's onSuccess, gated by canNewIntent(). Data arrives through setData, which replaces
 * the list reference without refreshing.
 */
package cn.elbefen.core.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elbefen.core.R;
import cn.elbefen.declare.base.IBaseCallBack;
import cn.elbefen.declare.module.TenantInfoStorage;
import cn.elbefen.uikit.utils.NewIntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院列表adapter
 */

public class RecyclerViewTenantAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is called. setData
     * replaces it rather than copying into it.
     */
    private List<TenantInfoStorage> mDataList;
    private IBaseCallBack mIBaseCallBack;

    public RecyclerViewTenantAdapter(Context context,IBaseCallBack iBaseCallBack) {
        mDataList = new ArrayList<TenantInfoStorage>();
        mContext = context;
        mIBaseCallBack = iBaseCallBack;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show on the next bind. The
     * caller must call notifyDataSetChanged to redraw and must not pass null, because getItemCount
     * reads the list's size.
     */
    public void setData(List<TenantInfoStorage> dataList) {
        mDataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_licensed_hospital, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is captured on each bind, so each tap reports the entry the row currently
        // shows.
        final TenantInfoStorage item = mDataList.get(position);
        CustomViewHolder customViewHolder = (CustomViewHolder) holder;
        customViewHolder.text_licensed_hospital.setText(item.groupName);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewIntentUtils.canNewIntent()){
                    if (mIBaseCallBack != null){
                        // When the callback is null, taps do nothing.
                        mIBaseCallBack.onSuccess(item);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextView text_licensed_hospital;

        public CustomViewHolder(View itemView) {
            super(itemView);
            text_licensed_hospital = (TextView) itemView.findViewById(R.id.text_licensed_hospital);
        }
    }
}
