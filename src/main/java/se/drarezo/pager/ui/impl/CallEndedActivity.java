/*
 * Shows a fullscreen screen after a call with the number last dialled through Dialler, and sends
 * PagerService a CALL_ENDED alarm for that number as soon as it is created. From here the user can
 * redial, which opens DiallerActivity prefilled with the same number, or go back. A back key
 * handler, the call key handler and the keypad blocker are attached as pausable components.
 */
package se.drarezo.pager.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import se.drarezo.pager.PagerApplication;
import se.drarezo.pager.R;
import se.drarezo.pager.client.PagerService;
import se.drarezo.pager.ui.AbstractPagerActivity;
import se.drarezo.pager.ui.IBackKeyListener;

public class CallEndedActivity extends AbstractPagerActivity implements IBackKeyListener {

	private String lastDialledNumber = "";


	@Override
	protected void onCreate(Bundle icicle) {
		((PagerApplication) getApplication()).component().inject(this);
		super.onCreate(icicle);
		// requestWindowFeature must come before setContentView, so the title is removed before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.call_ended);

		addPausableComponent(new BackKeyHandler(this, this));
		addPausableComponent(new CallKeyHandler(this));
		addPausableComponent(new KeypadBlocker());

		// Read once at creation; the alarm and the redial button both use this copy even if
		// Dialler's stored value changes later.
		lastDialledNumber = Dialler.getLastDialled();

		TextView number = (TextView) findViewById(R.id.textViewDialNumber);
		number.setText(lastDialledNumber);

		Intent alarmIntent = new Intent();
		alarmIntent.putExtra("menuCommand", "ALARM");
		alarmIntent.putExtra("alarmType", "CALL_ENDED");
		alarmIntent.putExtra("alarmId", lastDialledNumber);
		alarmIntent.setClass(this, PagerService.class);
		// The same command value as in Dialler.startCallAlarm, which sends the matching
		// CALL_STARTED alarm.
		alarmIntent.putExtra("command", 7763593);
		startService(alarmIntent);

		ImageButton callButton = (ImageButton)findViewById(R.id.buttonDial);

		callButton.setOnClickListener(v -> CallEndedActivity.this.onDialClicked(v));

		Button backButton = (Button) findViewById(R.id.buttonCallEndedBack);
		backButton.setOnClickListener(v -> CallEndedActivity.this.onBackClicked(v));
	}

	private void onBackClicked(View v) {
		finish();
	}

	private void onDialClicked(View v) {
		Intent i=new Intent(getBaseContext(), DiallerActivity.class);
		i.setAction("DIAL");
		i.putExtra("number",lastDialledNumber);
		startActivity(i);
		finish();
	}

	@Override
	public boolean goBack() {
		finish();
		return true;
	}

}
