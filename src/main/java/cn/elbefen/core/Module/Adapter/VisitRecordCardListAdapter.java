/*
 * Gson type adapter for VisitRecordCardList that creates a new instance on each call and fills it
 * through that instance's own read method.
 */
package cn.elbefen.core.Module.Adapter;

import cn.elbefen.core.Module.VisitRecordCardList;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class VisitRecordCardListAdapter extends TypeAdapter<VisitRecordCardList> {

    @Override
    public void write(JsonWriter out, VisitRecordCardList value) throws IOException {

    }

    @Override
    public VisitRecordCardList read(JsonReader in) throws IOException {
        VisitRecordCardList visitRecordCardList = new VisitRecordCardList();
        // The catches are empty, so the object is returned even if read stops part-way.
        try {
            visitRecordCardList.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return visitRecordCardList;
    }
}
