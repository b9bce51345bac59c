/*
 * Builds the paints, text paints and icons used to draw schedule cells once from a Context, and
 * hands them out through getters. All sizes are scaled through the display's SP metrics, and
 * colours come from colour resources. The constructor first stores the resources and display
 * metrics, because the helpers getColor, fromSP, createTextPaint and createFillPaint all read
 * those fields. getHeightByTime turns a duration into a pixel height, so block heights follow the
 * same scaling as the text.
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

public class ScheduledVisitStyle {
    /**
     * Set first in the constructor; every colour lookup and SP conversion below depends on these
     * two fields.
     */
    private Resources resources;
    private DisplayMetrics displayMetrics;

    private TextPaint timePaint;
    private TextPaint actionPaint;

    private Paint backgroundPaint;
    private Paint finishedBackgroundPaint;
    private Paint pressedBackgroundPaint;
    private Paint gapBackgroundPaint;

    private Paint gapShadowPaint;
    private TextPaint assignedHeaderPaint;

    private TextPaint unassignedHeaderPaint;
    private TextPaint finishedHeaderPaint;

    /**
     * Height of one hour in current display scaling.
     */
    private float hourHeight;

    private Paint timelinePaint;
    private Paint currentTimePaint;
    private TextPaint currentTimeTextPaint;

    private Drawable syncIcon;
    private Drawable doneIcon;


    /**
     * Converts a duration in milliseconds to hours and scales by hourHeight; e.g. 5,400,000 ms (90
     * minutes) gives 1.5 × hourHeight.
     */
    public float getHeightByTime(long duration) {
        return hourHeight * (duration / 3600000f);
    }

    public ScheduledVisitStyle(Context context) {
        // Must come before any paint is built, since getColor and fromSP dereference resources and
        // displayMetrics.
        resources = context.getResources();
        displayMetrics = resources.getDisplayMetrics();

        Typeface bold = Typeface.create("sans", Typeface.BOLD);
        Typeface regular = Typeface.create("sans", Typeface.NORMAL);

        // Text sizes are passed in SP; createTextPaint converts them to pixels.
        actionPaint = createTextPaint(12, Color.BLACK, regular);

        assignedHeaderPaint = createTextPaint(18, getColor(R.color.ScheduleItemAssignedHeaderText), bold);
        unassignedHeaderPaint = createTextPaint(18, getColor(R.color.ScheduleItemUnassignedHeaderText), bold);
        finishedHeaderPaint = createTextPaint(18, getColor(R.color.ScheduleItemFinishedHeaderText), regular);
        timePaint = createTextPaint(18, Color.BLACK, regular); 

        // One hour is 60 SP tall, so one minute of schedule is one SP of height.
        hourHeight = fromSP(60);
        
        gapShadowPaint = new Paint();
        gapShadowPaint.setStyle(Paint.Style.FILL);
        // Derived from the gap background colour through ColorHelper.darken with 16, so changing
        // that colour resource also changes the shadow.
        gapShadowPaint.setColor(ColorHelper.INSTANCE.darken(getColor(R.color.ScheduleItemGapBackground), 16));

        backgroundPaint = createFillPaint(R.color.ScheduleItemBackground);       
        finishedBackgroundPaint = createFillPaint(R.color.ScheduleFinishedItemBackground);
        gapBackgroundPaint = createFillPaint(R.color.ScheduleItemGapBackground);
        pressedBackgroundPaint = createFillPaint(R.color.ScheduleItemBackgroundPressed);

        timelinePaint = new Paint();
        timelinePaint.setStyle(Paint.Style.STROKE);
        timelinePaint.setColor(getColor(R.color.ScheduleTimeline));
        // Timeline strokes are 3 SP wide, while the current-time line below is 1 SP.
        timelinePaint.setStrokeWidth(fromSP(3));

        currentTimePaint = new Paint();
        currentTimePaint.setStyle(Paint.Style.STROKE);
        currentTimePaint.setColor(getColor(R.color.ScheduleCurrentTime));
        currentTimePaint.setStrokeWidth(fromSP(1.0f));

        currentTimeTextPaint = createTextPaint(12, getColor(R.color.ScheduleCurrentTime), regular);

        // Each Drawable is loaded once here; views using this style call setBounds on the same
        // instance right before each draw.
        syncIcon = resources.getDrawable(R.drawable.ic_sync_primary_text);
        doneIcon = resources.getDrawable(R.drawable.ic_check_primary_text);
    }

    private Paint createFillPaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor(color));
        return paint;
    }

    /**
     * textSize is in SP and is converted with fromSP; the paints are anti-aliased filled text
     * paints with the given typeface.
     */
    private TextPaint createTextPaint(int textSize, int color, Typeface typeface) {
        TextPaint textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(fromSP(textSize));
        textPaint.setTypeface(typeface);
        textPaint.setColor(color);
        return textPaint;
    }

    /**
     * Treats the argument as an SP value despite its name; e.g. with a scaled density of 2,
     * fromSP(5) returns 10 pixels.
     */
    public float fromSP(float px) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, px, displayMetrics);
    }

    public TextPaint getActionPaint() {
        return actionPaint;
    }

    public TextPaint getAssignedHeaderPaint() {
        return assignedHeaderPaint;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    /**
     * Resolves a colour resource ID to a packed colour int; every resource-based colour in this
     * class goes through here.
     */
    public int getColor(final int id) {
        return resources.getColor(id);
    }

    public Paint getCurrentTimePaint() {
        return currentTimePaint;
    }

    public TextPaint getCurrentTimeTextPaint() {
        return currentTimeTextPaint;
    }

    public Drawable getDoneIcon() {
        return doneIcon;
    }

    public Paint getFinishedBackgroundPaint() {
        return finishedBackgroundPaint;
    }

    public TextPaint getFinishedHeaderPaint() {
        return finishedHeaderPaint;
    }

    public Paint getGapBackgroundPaint() {
        return gapBackgroundPaint;
    }

    public Paint getGapShadowPaint() {
        return gapShadowPaint;
    }

    public Paint getPressedBackgroundPaint() {
        return pressedBackgroundPaint;
    }

    public Drawable getSyncIcon() {
        return syncIcon;
    }

    public TextPaint getTimePaint() {
        return timePaint;
    }

    public Paint getTimelinePaint() {
        return timelinePaint;
    }

    public TextPaint getUnassignedHeaderPaint() {
        return unassignedHeaderPaint;
    }
}
