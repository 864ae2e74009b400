package cn.elbefen.core.Module.Adapter;

import cn.elbefen.core.Module.search.SearchDataList;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SearchDataListAdapter extends TypeAdapter<SearchDataList> {

    @Override
    public void write(JsonWriter out, SearchDataList value) throws IOException {

    }

    @Override
    public SearchDataList read(JsonReader in) throws IOException {
        SearchDataList searchDataList = new SearchDataList();
        // Any IOException, IllegalStateException or NumberFormatException from read is passed on
        // to the caller; the new SearchDataList is returned only when read finished.
        try {
            searchDataList.read(in);
        } catch (IOException e) {
            throw e;
        } catch (IllegalStateException e) {
            throw e;
        } catch (NumberFormatException e) {
            throw e;
        }
        return searchDataList;
    }
}
