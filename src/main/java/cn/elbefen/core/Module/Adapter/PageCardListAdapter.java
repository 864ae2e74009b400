package cn.elbefen.core.Module.Adapter;

import cn.elbefen.core.Module.PageCardList;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PageCardListAdapter extends TypeAdapter<PageCardList> {

    @Override
    public void write(JsonWriter out, PageCardList value) throws IOException {

    }

    @Override
    public PageCardList read(JsonReader in) throws IOException {
        PageCardList pageCardList = new PageCardList();
        // The three caught exceptions are passed on to the caller; the new PageCardList is returned
        // only when read finished.
        try {
            pageCardList.read(in);
        } catch (IOException e) {
            throw e;
        } catch (IllegalStateException e) {
            throw e;
        } catch (NumberFormatException e) {
            throw e;
        }
        return pageCardList;
    }
}
