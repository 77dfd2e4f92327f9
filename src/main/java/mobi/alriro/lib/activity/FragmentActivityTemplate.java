package mobi.alriro.lib.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

/**
 * Base screen with a modal "processing" dialog: a spinner that cannot be cancelled and blocks touches
 * until dismissProcessDialog. Repeated shows keep one dialog; dismissing when none shows does nothing.
 */
public class FragmentActivityTemplate extends FragmentActivity {
    private Dialog processDialog;

    public void showProcessDialog() {
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new Dialog(this);
            processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            processDialog.setContentView(new ProgressBar(this));
            processDialog.setCancelable(false);
            processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }
}
