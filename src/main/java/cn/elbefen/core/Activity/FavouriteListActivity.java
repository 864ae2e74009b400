/*
 * Shows a favourite mall-item list whose mode comes from the int extra type, which defaults to 1.
 */
package cn.elbefen.core.Activity;

import android.os.Bundle;

import cn.elbefen.core.R;
import cn.elbefen.core.View.home.mall.FavouriteMallListLayout;
import cn.elbefen.uikit.BaseActivity;

public class FavouriteListActivity extends BaseActivity {

    private FavouriteMallListLayout favouriteL;

    public static final String INTENT_EXTRA_TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favlurite_mall_list);
        favouriteL = (FavouriteMallListLayout) this.findViewById(R.id.favouriteL);
        int type = getIntent().getIntExtra(INTENT_EXTRA_TYPE, 1);
        String title;
        // Type 1 selects title_favourite_list, and any other value, such as 0 or 2, selects
        // title_my_favourite_list; the layout receives the raw number either way.
        if (1 == type) {
            title = getString(R.string.title_favourite_list);
        } else {
            title = getString(R.string.title_my_favourite_list);
        }
        favouriteL.setType(type);
        setTitle(title);
    }
}
