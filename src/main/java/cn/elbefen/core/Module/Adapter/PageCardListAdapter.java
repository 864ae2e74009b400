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
        // The three caught exceptions never reach the caller; the new PageCardList is returned
        // whether read finished or not.
        try {
            pageCardList.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return pageCardList;
    }
}
