/*
 * Holds the paints, icons and sizes shared by schedule action cards, all built once in the
 * constructor from a Context's resources. Text paints are anti-aliased and sized in scaled pixels
 * through fromSP, so they follow the device's display metrics and font scale. Fill paints take
 * their colors from color resources. Paints for a card's own color are not cached: each
 * getBackgroundPaint or getPressedBackgroundPaint call returns a new Paint.
 */
package se.drarezo.pager.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import se.drarezo.pager.R;
import se.drarezo.utils.ColorHelper;

public class ScheduledActionStyle {
	private TextPaint categoryPaint;
	private TextPaint headerPaint;
	private TextPaint descriptionPaint;
	private TextPaint timePaint;
	
	private Paint listViewBackgroundPaint;
	private Paint actionUnassignedPaint;
	private Paint actionAssignedPaint;
	private Paint actionStartedPaint;
	
	private DisplayMetrics displayMetrics;
	private Resources resources;
	
	private Drawable doneIcon;
	private Drawable syncIcon;
	
	public ScheduledActionStyle(Context context) {
		resources = context.getResources();
		// Kept so that fromSP can convert sizes after construction, including for the views that
		// use this style.
		displayMetrics = resources.getDisplayMetrics();
		
		Typeface boldSans = Typeface.create("sans", Typeface.BOLD);
		Typeface sans = Typeface.create("sans", Typeface.NORMAL);
		
		// Sizes are in sp: category and header are 18, description and time are 14. Only the time
		// text is bold.
		categoryPaint = createTextPaint(18, Color.BLACK, sans);
		headerPaint = createTextPaint(18, Color.BLACK, sans);
		descriptionPaint = createTextPaint(14, Color.BLACK, sans);
		timePaint = createTextPaint(14, Color.BLACK, boldSans);
		
		listViewBackgroundPaint = createPaint(getColor(R.color.ScheduleBackground));
		actionStartedPaint = createPaint(getColor(R.color.ActionStatusStarted));
		actionAssignedPaint = createPaint(getColor(R.color.ActionStatusAssigned));
		actionUnassignedPaint = createPaint(getColor(R.color.ActionStatusUnassigned));
		
		syncIcon = resources.getDrawable(R.drawable.ic_sync_primary_text);
		doneIcon = resources.getDrawable(R.drawable.ic_check_primary_text);
	}

	/**
	 * Solid fill paint without anti-aliasing, used for the card rectangles.
	 */
	private Paint createPaint(int color) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		
		return paint;
	}
	
	private TextPaint createTextPaint(int textSize, int textColor, Typeface typeface) {
		TextPaint paint = new TextPaint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		paint.setTextSize(fromSP(textSize));
		paint.setTypeface(typeface);
		paint.setColor(textColor);
		
		return paint;
	}

	/**
	 * Converts scaled pixels to pixels with the stored metrics. For example, with a scaled density
	 * of 2, fromSP(5) returns 10.
	 */
	public float fromSP(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
	}
	
	public Paint getActionAssignedPaint() {
		return actionAssignedPaint;
	}

	public Paint getActionStartedPaint() {
		return actionStartedPaint;
	}

	public Paint getActionUnassignedPaint() {
		return actionUnassignedPaint;
	}

	/**
	 * Brightens the card color by 100 through ColorHelper and wraps it in a new fill paint. The
	 * pressed variant below darkens by the same amount.
	 */
	public Paint getBackgroundPaint(int color) {
		return createPaint(ColorHelper.INSTANCE.brighten(color, 100));
	}

	public TextPaint getCategoryPaint() {
		return categoryPaint;
	}

	/**
	 * Reads the color resource on every call instead of caching it.
	 */
	public int getColor(int colorResourceId) {
		return resources.getColor(colorResourceId);
	}
	
	public TextPaint getDescriptionPaint() {
		return descriptionPaint;
	}

	public Drawable getDoneIcon() {
		return doneIcon;
	}

	public TextPaint getHeaderPaint() {
		return headerPaint;
	}

	public Paint getListViewBackgroundPaint() {
		return listViewBackgroundPaint;
	}

	public Paint getPressedBackgroundPaint(int color) {
		return createPaint(ColorHelper.INSTANCE.darken(color, 100));
	}

	public Drawable getSyncIcon() {
		return syncIcon;
	}

	public TextPaint getTimePaint() {
		return timePaint;
	}
	

}
