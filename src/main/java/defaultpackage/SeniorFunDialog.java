package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melbera.camera.R;

/**
 * Introduces a face feature to a new user before the camera opens; closing it posts
 * SeniorDialogPermissionEvent so the scan screen goes on to the camera permission.
 */
public class SeniorFunDialog extends Dialog {

    public SeniorFunDialog(Context context, String guideTag) {
        super(context);
        setContentView(R.layout.dialog_senior_fun);
        ((TextView) findViewById(R.id.tv_senior_title)).setText(guideTag);
        findViewById(R.id.btn_senior_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBusHelper.getInstance().post(new SeniorDialogPermissionEvent());
            }
        });
        setCancelable(false);
    }
}
