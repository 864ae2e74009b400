/*
 * Pairs the search screen view, which receives a SearchDataList through onSearchData, with an Rx
 * presenter whose searchData takes one request per page.
 */
package cn.elbefen.core.View.search;

import cn.elbefen.core.Module.search.SearchDataList;
import cn.elbefen.core.Net.Request.SearchDataRequest;
import cn.elbefen.framework.mvp.presenter.RxMvpPresenter;
import cn.elbefen.framework.mvp.view.IMvpView;

public class SearchContract {
    public interface View extends IMvpView {

        void onSearchData(SearchDataList searchList);
    }

    public static abstract class Presenter extends RxMvpPresenter<View> {

        public abstract void searchData(SearchDataRequest request);

    }
}
