/*
 * Reads a JSON array into a CardInfoList, one CardInfo per element; @JsonAdapter points Gson at
 * UpdateCardListAdapter for this type.
 */
package cn.elbefen.core.Module;

import cn.elbefen.core.Module.Adapter.UpdateCardListAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

@JsonAdapter(UpdateCardListAdapter.class)
public class UpdateCardList {
    public CardInfoList data = new CardInfoList();

    /**
     * Needs the reader at an array; data is never cleared, so an empty array adds nothing and
     * repeated calls append.
     */
    public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
        in.beginArray();
        while (in.hasNext()) {
            //初始化CardInfo类
            CardInfo cardInfo = new CardInfo();
            cardInfo.read(in);
            //向数据结构中添加方法的元素
            data.add(cardInfo    );
        }
        in.endArray();
    }
}
