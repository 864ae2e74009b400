/*
 * Reads a paged search result from a JsonReader: a totalCount number and a resultList array. Each
 * element of that array is parsed in turn with SearchDataItem.read. The annotation makes Gson use
 * the named adapter for this type instead of its reflective field mapping.
 */
package cn.elbefen.core.Module.search;

import cn.elbefen.core.Module.Adapter.SearchDataListAdapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(SearchDataListAdapter.class)
public class SearchDataList {
    public List<SearchDataItem> mSearchDataItem = new ArrayList<SearchDataItem>();
    public int totalCount = 0;

    public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
        in.beginObject();
        while (in.hasNext()) {
            String nextname = in.nextName();

            // A null totalCount is skipped and keeps 0. nextInt also parses a numeric string,
            // while a value such as 2.5 throws NumberFormatException, which is caught and the
            // value skipped.
            if ("totalCount".equalsIgnoreCase(nextname) && in.peek() != JsonToken.NULL) {
                try {
                    totalCount = in.nextInt();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    in.skipValue();
                }
            } else if ("resultList".equalsIgnoreCase(nextname) && in.peek() != JsonToken.NULL) {
                // Unlike the scalar key, this branch has no try block, so one malformed element
                // aborts the whole read. Items are appended, so calling read twice on one instance
                // accumulates both result lists.
                in.beginArray();
                while (in.hasNext()) {
                    SearchDataItem mCSearchDataItem = new SearchDataItem();
                    mCSearchDataItem.read(in);
                    mSearchDataItem.add(mCSearchDataItem);
                }
                in.endArray();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }
}
