/*
 * Gson type adapter for UpdateCardList that creates a new instance on each call and fills it
 * through that instance's own read method.
 */
package cn.elbefen.core.Module.Adapter;

import cn.elbefen.core.Module.UpdateCardList;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class UpdateCardListAdapter extends TypeAdapter<UpdateCardList>{

    @Override
    public void write(JsonWriter out, UpdateCardList value) throws IOException {

    }

    @Override
    public UpdateCardList read(JsonReader in) throws IOException {
        UpdateCardList updateCardList = new UpdateCardList();
        // The catches are empty, so the object is returned even if read stops part-way.
        try {
            updateCardList.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return updateCardList;
    }
}
