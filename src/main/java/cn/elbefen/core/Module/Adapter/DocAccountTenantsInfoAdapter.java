/*
 * Gson type adapter that builds a DocAccountTenantsInfo by handing the JsonReader to that
 * instance's own read method. A state or number-format error during that read reaches the caller
 * as a JsonSyntaxException, Gson's exception for malformed JSON.
 */
package cn.elbefen.core.Module.Adapter;

import cn.elbefen.core.Module.TitanDoctor.DocAccountTenantsInfo;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DocAccountTenantsInfoAdapter extends TypeAdapter<DocAccountTenantsInfo> {

    @Override
    public void write(JsonWriter out, DocAccountTenantsInfo value) throws IOException {

    }

    @Override
    public DocAccountTenantsInfo read(JsonReader in) throws IOException {
        // A fresh instance on each call, so nothing from an earlier parse carries over.
        DocAccountTenantsInfo docAccountTenantsInfo = new DocAccountTenantsInfo();
        // An IOException from read is passed on; an IllegalStateException or NumberFormatException
        // is passed on as a JsonSyntaxException.
        try {
            docAccountTenantsInfo.read(in);
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
        return docAccountTenantsInfo;
    }
}
