/*
 * Supplies a ViewPager with fragments built once, in the constructor, from parallel arrays of
 * fragment classes and titles. getItem, getCount and getPageTitle all read that single list of
 * title-fragment pairs by index.
 */
package cn.elbefen.core.Adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import cn.elbefen.uikit.FragmentCategory;
import cn.elbefen.uikit.FragmentPairList;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    private List<Pair<String, Fragment>> mFragmentPair;

    public MainFragmentAdapter(FragmentManager fm, Class[] clzFragments, String[] titles) {
        super(fm);
        this.mFragmentPair = newFragmentList(clzFragments, titles);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentPair.get(position).second;
    }

    @Override
    public int getCount() {
        return mFragmentPair.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentPair.get(position).first;
    }

    private FragmentPairList newFragmentList(Class[] clsFragments, String[] titles) {
        FragmentPairList fragmentPairList = new FragmentPairList();
        // Arrays of unequal length give an empty list, so the pager shows no pages instead of
        // pairing titles with the wrong classes.
        if (clsFragments.length != titles.length) {
            return fragmentPairList;
        }
        try {
            for (int i = 0; i < clsFragments.length; i++) {
                String title = titles[i];
                FragmentCategory fragmentCategory = new FragmentCategory(i, title);
                // Each class needs an accessible no-argument constructor. If one fails, the loop
                // stops and only the pages built before it are kept; a failure at index 2 of 4
                // leaves two pages.
                Fragment fragment = (Fragment) clsFragments[i].newInstance();

                FragmentCategory.initFragmentBundle(fragment, fragmentCategory);
                fragmentPairList.add(new Pair<>(title, fragment));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragmentPairList;
    }

}
