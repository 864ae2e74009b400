/*
 * Collects PatientPerDayByDoctorDataItem entries from a JSON array; the annotation tells Gson to
 * use PatientPerDayByDoctorDataListAdapter for this type.
 */
package cn.elbefen.core.Module.home;

import cn.elbefen.core.Module.Adapter.PatientPerDayByDoctorDataListAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(PatientPerDayByDoctorDataListAdapter.class)
public class HospitalRegistrationDataList {
    public List<PatientPerDayByDoctorDataItem> mList;

    public HospitalRegistrationDataList() {
        mList = new ArrayList<>();
    }

    /**
     * The reader must sit at an array start. Each element is parsed into a fresh item and
     * appended, so a second call adds to the existing entries, and an empty array adds nothing.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginArray();
        while (reader.hasNext()) {
            PatientPerDayByDoctorDataItem item = new PatientPerDayByDoctorDataItem();
            item.read(reader);
            mList.add(item);
        }
        reader.endArray();
    }

}
