/*
 * Shows tenant search results in a list view. addrest swaps in a new result list and notifies the
 * view. getView renders each result's tenantName in one TextView, reusing recycled rows through a
 * holder kept in the view's tag.
 */
package cn.elbefen.sso.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elbefen.sso.R;
import cn.elbefen.sso.model.HostNameResult;
import cn.elbefen.sso.model.envInfos;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearch extends BaseAdapter {

    private Context context;
    private List<envInfos> envInfosList = new ArrayList<>();
    /**
     * Backing data for every adapter callback; it is owned by the adapter and only replaced
     * through addrest.
     */
    private List<HostNameResult> mHostNameResultList = new ArrayList<>();

    public AdapterSearch(Context context) {
        this.context = context;
    }

    /**
     * Copies the given results into the adapter's own list instead of keeping the caller's, so
     * later edits to the argument don't change what is shown. It expects a non-null list, and
     * notifyDataSetChanged makes the list view re-read the count and rows.
     */
    public void addrest(List<HostNameResult> mHostNameResultList) {
        this.mHostNameResultList.clear();
        this.mHostNameResultList.addAll(mHostNameResultList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHostNameResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHostNameResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can refer to a different result after addrest.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder mViewHolder;
        // A null convertView means there is no recycled row, so one is inflated and its TextView
        // is cached in the tag; later reuse then skips findViewById.
        if (convertView == null) {
            // With a null root, the layout params declared on the layout's root are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_search, null);
            mViewHolder = new SearchViewHolder();
            mViewHolder.tv_search_login = (TextView) convertView
                    .findViewById(R.id.tv_search_login);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (SearchViewHolder) convertView.getTag();
        }

        mViewHolder.tv_search_login.setText(mHostNameResultList.get(position).tenantName);
        return convertView;
    }

    class SearchViewHolder {
        private TextView tv_search_login;
    }

}
