/*
 * Shows the teletext history of one patient. The static startActivity puts the patient id in the
 * intent, and onCreate passes it on to the DesignatedPatientsTeletextHistoryLayout in its content
 * view.
 */
package cn.elbefen.core.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elbefen.core.R;
import cn.elbefen.core.View.teletexthistory.DesignatedPatientsTeletextHistoryLayout;
import cn.elbefen.uikit.BaseActivity;

public class DesignatedPatientsTeletextHistoryActivity extends BaseActivity {

    public static String DesignatedPatientsTeletextHistory_PatientId = "DesignatedPatientsTeletextHistory_PatientId";
    private String mPatientId = "";

    public static void startActivity(Context context, String patientId) {
        Intent intent = new Intent();
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(DesignatedPatientsTeletextHistory_PatientId, patientId);
        intent.setClass(context, DesignatedPatientsTeletextHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designatedpatientsteletexthistory);

        // This is null if the extra was not supplied, and the null reaches setPatientId unchanged.
        mPatientId = getIntent().getStringExtra(DesignatedPatientsTeletextHistory_PatientId);
        DesignatedPatientsTeletextHistoryLayout designatedPatientsTeletextHistoryLayout = (DesignatedPatientsTeletextHistoryLayout)findViewById(R.id.DesignatedPatientsTeletextHistoryLayout);
        designatedPatientsTeletextHistoryLayout.setPatientId(mPatientId);
    }
}
