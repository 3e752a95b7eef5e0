// Stand-in for the spots progress dialog: a spinner with the caller's message.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog {
    public static class Builder {
        private Context context;

        public Builder setContext(Context c) {
            context = c;
            return this;
        }

        public AlertDialog build() {
            // A plain spinner and empty message; the library draws animated spots.
            return new AlertDialog.Builder(context).setView(new ProgressBar(context)).setMessage("").create();
        }
    }
}
