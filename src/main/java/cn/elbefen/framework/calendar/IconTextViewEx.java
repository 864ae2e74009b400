package cn.elbefen.framework.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A header button of the web page toolbar: the button text, which may start with an icon token
 * such as "{fa_search} 搜索", and an unread counter in its top right corner. id_2 is the page's own
 * id for the button, used to find it again when the page sets the counter.
 */
public class IconTextViewEx extends FrameLayout {

    public TextView button;
    public String id_2 = "";
    public TextView mUnreadCountTextView;

    public IconTextViewEx(Context context) {
        super(context);
        button = new IconTextView(context);
        button.setGravity(Gravity.CENTER);
        int padding = dp(6);
        button.setPadding(padding, padding, padding, padding);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mUnreadCountTextView = new TextView(context);
        mUnreadCountTextView.setTextColor(Color.WHITE);
        mUnreadCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        mUnreadCountTextView.setGravity(Gravity.CENTER);
        mUnreadCountTextView.setMinWidth(dp(14));
        mUnreadCountTextView.setPadding(dp(3), 0, dp(3), 0);
        mUnreadCountTextView.setBackgroundColor(Color.parseColor("#F5222D"));
        mUnreadCountTextView.setVisibility(View.INVISIBLE);
        addView(mUnreadCountTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A TextView that shows each brace token "{name}" as a symbol. The page names its icons by an
     * icon-font name with dashes turned into underscores ("fa-search" becomes "{fa_search}"); the
     * app carries no icon font, so a token is drawn as the symbol of the first keyword its name
     * contains, and a token with no known keyword is left out.
     */
    static class IconTextView extends TextView {

        private static final Pattern TOKEN = Pattern.compile("\\{([^{}]*)\\}");
        private static final String[][] SYMBOLS = {
                {"search", "\u2315"}, {"plus", "+"}, {"add", "+"}, {"close", "\u00D7"},
                {"times", "\u00D7"}, {"share", "\u21EA"}, {"ellipsis", "\u22EF"}, {"more", "\u22EF"},
                {"edit", "\u270E"}, {"pencil", "\u270E"}, {"setting", "\u2699"}, {"cog", "\u2699"},
                {"gear", "\u2699"}, {"filter", "\u25BD"}, {"refresh", "\u21BB"}, {"check", "\u2713"},
                {"left", "\u2039"}, {"right", "\u203A"}, {"home", "\u2302"}, {"star", "\u2606"},
                {"heart", "\u2661"}, {"phone", "\u260E"}, {"user", "\u263A"}, {"list", "\u2630"},
                {"bars", "\u2630"}, {"menu", "\u2630"}, {"delete", "\u2715"}, {"trash", "\u2715"},
                {"calendar", "\u25A6"}, {"question", "?"}, {"info", "i"},
        };

        IconTextView(Context context) {
            super(context);
        }

        @Override
        public void setText(CharSequence text, BufferType type) {
            super.setText(text == null ? null : replaceTokens(text.toString()), type);
        }

        private static String replaceTokens(String text) {
            if (TextUtils.isEmpty(text) || text.indexOf('{') < 0) {
                return text;
            }
            Matcher matcher = TOKEN.matcher(text);
            StringBuffer out = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(out, Matcher.quoteReplacement(symbolOf(matcher.group(1))));
            }
            matcher.appendTail(out);
            return out.toString().trim();
        }

        private static String symbolOf(String name) {
            String lower = name.toLowerCase();
            for (String[] pair : SYMBOLS) {
                if (lower.contains(pair[0])) {
                    return pair[1];
                }
            }
            return "";
        }
    }
}
