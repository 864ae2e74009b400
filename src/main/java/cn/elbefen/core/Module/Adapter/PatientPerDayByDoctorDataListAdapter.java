/*
 * Gson type adapter for HospitalRegistrationDataList, whatever its class name suggests. read
 * creates a new instance and lets that instance's own read method take values from the JsonReader.
 */
package cn.elbefen.core.Module.Adapter;

import cn.elbefen.core.Module.home.HospitalRegistrationDataList;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PatientPerDayByDoctorDataListAdapter extends TypeAdapter<HospitalRegistrationDataList> {

    @Override
    public void write(JsonWriter out, HospitalRegistrationDataList value) throws IOException {

    }

    @Override
    public HospitalRegistrationDataList read(JsonReader in) throws IOException {
        // A new instance on each call, so separate parses share no state.
        HospitalRegistrationDataList hospitalRegistrationDataList = new HospitalRegistrationDataList();
        // The three caught exceptions are passed on to the caller; the instance is returned only
        // when read finished.
        try {
            hospitalRegistrationDataList.read(in);
        } catch (IOException e) {
            throw e;
        } catch (IllegalStateException e) {
            throw e;
        } catch (NumberFormatException e) {
            throw e;
        }
        return hospitalRegistrationDataList;
    }
}
