/*
 * Holds one page of CardInfo results and a total count, read by hand from a JsonReader. read walks
 * one object, takes totalCount as an int and builds a CardInfo for each element of resultList. It
 * skips other keys and null values.
 */
package cn.elbefen.core.Module;

import cn.elbefen.core.Module.Adapter.PageCardListAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * Gson uses PageCardListAdapter for this type instead of reflecting over its fields.
 */
@JsonAdapter(PageCardListAdapter.class)
public class PageCardList {
    public CardInfoList resultList = new CardInfoList();
    public int totalCount = 0;

    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
                if ("totalCount".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                    try{
                        this.totalCount = reader.nextInt();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } 
                else if ("resultList".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                    // Each element must be a JSON object, since CardInfo.read starts with
                    // beginObject. Results are appended to resultList, so a repeated resultList
                    // key adds to the earlier entries.
                    reader.beginArray();
                    while(reader.hasNext()) {
                        CardInfo tmp = new CardInfo();
                        tmp.read(reader);
                        this.resultList.add(tmp);
                    }
                    reader.endArray();
                }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
