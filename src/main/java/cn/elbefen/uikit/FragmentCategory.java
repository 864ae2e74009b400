/*
 * Serializable holder of a position and a name, passed to fragments in a Bundle under ARG_CATE.
 * initFragmentBundle sets a fresh Bundle as the fragment's arguments, replacing any earlier ones,
 * while createrCategoryBundle only builds the Bundle.
 */
package cn.elbefen.uikit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.io.Serializable;

public class FragmentCategory implements Serializable {
    public static final String ARG_CATE = "cate";
    public int nPosition;
    public String strName;

    public FragmentCategory() {
    }

    public FragmentCategory(int nCode, String strName) {
        // The nCode argument is stored as nPosition.
        this.nPosition = nCode;
        this.strName = strName;
    }

    public static Bundle createrCategoryBundle(FragmentCategory cate) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATE, cate);
        return args;
    }

    public static void initFragmentBundle(Fragment fragment, @NonNull FragmentCategory category) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATE, category);
        fragment.setArguments(args);
    }
}
