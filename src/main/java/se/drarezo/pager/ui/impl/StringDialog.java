/*
 * Shows a dialog with one masked, single-line text field and returns at once without waiting. Ok
 * hands the trimmed text to the listener; Cancel cancels the dialog and never calls the listener.
 */
package se.drarezo.pager.ui.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class StringDialog {

	public interface DialogListener {
		void okClicked(String value);
	}
	
	public static void ShowDialog(Context ctx, final DialogListener listener) {
	    AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

	    final EditText edittext = new EditText(ctx);
	    edittext.setMinEms(12);
	    edittext.setSingleLine();
	    // The password transformation only masks what is displayed; the listener still receives
	    // the plain text.
	    edittext.setTransformationMethod(new PasswordTransformationMethod());
	    alert.setView(edittext);

	    alert.setPositiveButton("Ok", (dialog, whichButton) -> notifyOkClicked(edittext, listener, dialog, whichButton));

	    alert.setNegativeButton("Cancel", (dialog, whichButton) -> cancelDialog(dialog, whichButton));

	    alert.show();
	}

	private static void cancelDialog(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}

	private static void notifyOkClicked(EditText edittext, DialogListener listener, DialogInterface dialog, int whichButton) {
		// Trimming means input made only of spaces reaches the listener as an empty string.
		listener.okClicked(edittext.getText().toString().trim());
	}
	
}
