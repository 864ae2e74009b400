package cn.elbefen.core.Module.Adapter;

import cn.elbefen.core.Module.TitanDoctor.DocAccountTenantsInfo;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reading is delegated to DocAccountTenantsInfo.read.
 */
public class DocAccountTenantsInfoAdapter extends TypeAdapter<DocAccountTenantsInfo> {

    @Override
    public void write(JsonWriter out, DocAccountTenantsInfo value) throws IOException {

    }

    @Override
    public DocAccountTenantsInfo read(JsonReader in) throws IOException {
        DocAccountTenantsInfo docAccountTenantsInfo = new DocAccountTenantsInfo();
        // An IOException, IllegalStateException or NumberFormatException from read is dropped, and
        // the new instance is returned anyway.
        try {
            docAccountTenantsInfo.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return docAccountTenantsInfo;
    }
}
