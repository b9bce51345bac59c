/*
 * Provides an on-screen keypad that builds a number string, shows it and plays a DTMF tone for
 * each key, then hands the number to Dialler.call. The number starts from the intent's number
 * extra when the action is DIAL and is empty otherwise. Digit buttons append, the delete button
 * trims the last character, and the call button dials and closes the screen. The tone generator is
 * created in onCustomCreate and released in onDestroy.
 */
package se.drarezo.pager.ui.impl;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import se.drarezo.pager.PagerApplication;
import se.drarezo.pager.R;
import se.drarezo.pager.ui.AbstractPagerActivity;

public class DiallerActivity extends AbstractPagerActivity {

	private TextView textView;

	private String number = "";
	private ToneGenerator toneGenerator;

	private void bindDigitButton(int buttonId, final String value) {
		Button digitButton = (Button) findViewById(buttonId);
		digitButton.setOnClickListener(v -> DiallerActivity.this.appendDigit(value, v));
	}

	private void appendDigit(String value, View v) {
		// Appending rebuilds the string and refreshes the text view, so the display always matches
		// number; with "12" shown, pressing 3 gives "123".
		number = number + value;
		textView.setText(number);
		playTone(value);
	}

	private void deleteDigit(View b) {
		// On an empty number nothing happens, which keeps substring from getting an end index of
		// -1.
		if (number.length() > 0) {
			number = number.substring(0, number.length() - 1);
			textView.setText(number);
		}

	}

	private void onCallClicked(View v) {
		// The number is passed exactly as typed, including any * or #, and the screen finishes
		// once Dialler.call returns.
		Dialler.call(this, number);
		finish();

	}
	private void playTone(String value) {
		// Each key plays its DTMF tone for 100 ms; star maps to TONE_DTMF_S and hash to
		// TONE_DTMF_P, and any other value plays nothing.
		if (value.equals("0")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_0,100);
		} else if (value.equals("1")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_1,100);
		} else if (value.equals("2")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_2,100);
		} else if (value.equals("3")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_3,100);
		} else if (value.equals("4")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_4,100);
		} else if (value.equals("5")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_5,100);
		} else if (value.equals("6")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_6,100);
		} else if (value.equals("7")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_7,100);
		} else if (value.equals("8")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_8,100);
		} else if (value.equals("9")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_9,100);
		} else if (value.equals("*")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_S,100);
		} else if (value.equals("#")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_P,100);
		}
	}
	@Override
	protected void onCustomCreate(Bundle icicle) {
		((PagerApplication) getApplication()).component().inject(this);
		setContentView(R.layout.activity_dialler);
		addPausableComponent(new CallKeyHandler(this));
		addPausableComponent(new KeypadBlocker());

		if ("DIAL".equals(getIntent().getAction())) {
			// Only a DIAL action prefills the number; CallEndedActivity and Dialler.showDialler
			// both send this action.
			number = getIntent().getStringExtra("number");
		} else {
			number = "";
		}
		// Volume 70 on the DTMF stream. It is created before the buttons are bound, so it is ready
		// before any button can call playTone.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 70);

		textView = (TextView) findViewById(R.id.textViewDialNumber);
		textView.setText(number);

		bindDigitButton(R.id.buttonDial0, "0");
		bindDigitButton(R.id.buttonDial1, "1");
		bindDigitButton(R.id.buttonDial2, "2");
		bindDigitButton(R.id.buttonDial3, "3");
		bindDigitButton(R.id.buttonDial4, "4");
		bindDigitButton(R.id.buttonDial5, "5");
		bindDigitButton(R.id.buttonDial6, "6");
		bindDigitButton(R.id.buttonDial7, "7");
		bindDigitButton(R.id.buttonDial8, "8");
		bindDigitButton(R.id.buttonDial9, "9");
		bindDigitButton(R.id.buttonDialStar, "*");
		bindDigitButton(R.id.buttonDialHash, "#");


		ImageButton del = (ImageButton) findViewById(R.id.buttonDialDelete);
		del.setOnClickListener(v -> DiallerActivity.this.deleteDigit(v));

		ImageButton callButton = (ImageButton) findViewById(R.id.buttonDial);
		callButton.setOnClickListener(v -> DiallerActivity.this.onCallClicked(v));
	}

	@Override
	protected void onDestroy() {
		// The null check and reset make sure release runs at most once.
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		super.onDestroy();
	}
}
