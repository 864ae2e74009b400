/*
 * Holds an id, a name, a list of photos, and a patient's name and photo.
 */
package cn.elbefen.core.Module.IM;

import java.util.List;

public class TeamZT {
    public String id;
    public String name;

    public List<String> photos ;

    public String patientName;
    public String patientPhoto;
}
