package cn.elbefen.framework.webview;

/**
 * What the page's bridge (WebViewBusiness) asks of the screen hosting it: the title and the
 * toolbar's buttons, colors and search field. Every argument is the page's JSON string.
 */
public interface WebViewImplement {

    /** {"title": "..."} */
    void setTitle(String json);

    /**
     * Opens the page given in params; false leaves it to the bridge, which opens a child page.
     */
    boolean push(String params);

    /** Closes this page, asking the page first when it handles back. */
    boolean pop(String params);

    /** A JSON array of buttons for the left row. */
    void pushHeaderLeftBtn(String params);

    /** A JSON array of buttons for the right row. */
    void pushHeaderRightBtn(String params);

    /** {"id": ..., "number": ...}: the counter of the right button with that id. */
    void setRightHeaderBadge(String params);

    void clearHeaderLeftBtn();

    void clearHeaderRightBtn();

    /** {"background": ..., "title": ..., "button": ...} colors. */
    void changeHeaderColor(String params);

    /** {"hint": ...}: a search field in the toolbar. */
    void addHeaderSearchView(String params);

    void removeHeaderSearchView(String params);
}
