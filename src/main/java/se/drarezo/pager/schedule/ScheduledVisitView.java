/*
 * Draws one schedule block, either a visit or a gap, as a list row. The row has a state-dependent
 * background, a vertical timeline with a dot or branch at the header, the start time, a header
 * with a sync or done icon, an unassigned arrow and a coloured list of actions. setDataModel must
 * be called before measuring or drawing. onMeasure computes the column geometry and builds the
 * StaticLayouts that onDraw then reuses. The measured height is the larger of the text height and
 * the height derived from the block's duration. A current-time line is drawn only when the time
 * falls inside the block and the shared ScheduleViewCurrentTime accepts this block through take.
 */
package se.drarezo.pager.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import se.drarezo.utils.RectHelper;

public class ScheduledVisitView extends View {
    private ScheduledVisitStyle style;

    /**
     * Start and end in epoch milliseconds, cached by setDataModel and used only for the
     * duration-based minimum height.
     */
    private long startTime;
    private long endTime;

    /**
     * Internal margin of 5 SP, set in the main constructor; it is also added to the header height
     * where the timeline branches.
     */
    private float padding;

    /**
     * Built in onMeasure for visits only; onDraw returns before touching them when the block is a
     * gap.
     */
    private StaticLayout headerLayout;
    private StaticLayout actionsLayout;
    private StaticLayout unassignedLayout;
    private StaticLayout timeLayout;

    /**
     * Column geometry in pixels, assigned in onMeasure before any layout is built.
     */
    private float timelineX;
    private float dotRadius;
    private float indentWidth;
    private ScheduledBlock dataModel;
    /**
     * Reused on every draw and changed during onDraw (left edge shifted, then padded), so onDraw
     * resets it first.
     */
    private RectF bounds = new RectF();

    private Rect textBounds = new Rect();
    private ScheduleViewCurrentTime currentTime;

    private float timeColumnWidth;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");


    /**
     * Only padding is derived here; the other geometry waits for onMeasure.
     */
    public ScheduledVisitView(Context context, ScheduledVisitStyle style, ScheduleViewCurrentTime currentTime) {
        super(context);
        this.style = style;
        padding = style.fromSP(5);
        this.currentTime = currentTime;
    }

    /**
     * Draws a horizontal line at the current time plus its HH:mm label, which is placed below the
     * line or above it when it would run past the bottom.
     */
    private void drawCurrentTimeMarker(Canvas canvas) {
        long current = currentTime.getCurrentTime().getTime();

        // Blocks that do not contain the current moment never draw a marker.
        if (!dataModel.isInsideBlock(current))
            return;

        // When take refuses this block, no marker is drawn here.
        if (!currentTime.take(current, dataModel)) {
            return;
        }

        float y = dataModel.locationInBlock(current) * bounds.height();
        canvas.drawLine(bounds.left, bounds.top + y, bounds.right, bounds.top + y, style.getCurrentTimePaint());

        String s = formatTime(currentTime.getCurrentTime());
        style.getCurrentTimeTextPaint().getTextBounds(s, 0, s.length(), textBounds);

        // drawText positions text by its baseline, so the label goes 3 SP above the line when a
        // label below would overflow the block, otherwise with its baseline one text height plus 3
        // SP below the line.
        if (textBounds.height() + y > bounds.height()) {
            canvas.drawText(s,
                bounds.right - textBounds.width() - style.fromSP(3),
                bounds.top + y - style.fromSP(3), style.getCurrentTimeTextPaint());
        } else {
            canvas.drawText(s,
                bounds.right - textBounds.width() - style.fromSP(3),
                bounds.top + y + textBounds.height() + style.fromSP(3),
                style.getCurrentTimeTextPaint());
        }
    }

    /**
     * headerHeight already includes padding. Head falls through to the default dot drawing after
     * adding an indented line, while Middle and Tail return early, drawing only straight lines and
     * no dot.
     */
    private void drawTimeline(Canvas canvas, RectF bounds, float headerHeight) {
        if (dataModel.isVisit()) {
            ScheduledVisit item = (ScheduledVisit) dataModel;

            switch (item.getCollisionStatus()) {
                case Head:
                    canvas.drawLine(bounds.left + timelineX + indentWidth, bounds.top + headerHeight,
                        bounds.left + timelineX + indentWidth, bounds.bottom, style.getTimelinePaint());
                    break;
                case Middle:
                    canvas.drawLine(bounds.left + timelineX, bounds.top, bounds.left + timelineX, bounds.bottom, style.getTimelinePaint());
                    canvas.drawLine(bounds.left + timelineX + indentWidth, bounds.top, bounds.left + timelineX + indentWidth, bounds.bottom, style.getTimelinePaint());
                    canvas.drawLine(bounds.left + timelineX + indentWidth, bounds.top + headerHeight,
                        bounds.right - timelineX, bounds.top + headerHeight, style.getTimelinePaint());
                    return;
                case Tail:
                    canvas.drawLine(bounds.left + timelineX, bounds.top, bounds.left + timelineX, bounds.bottom, style.getTimelinePaint());
                    canvas.drawLine(bounds.left + timelineX + indentWidth, bounds.top, bounds.left + timelineX + indentWidth, bounds.top + headerHeight, style.getTimelinePaint());
                    canvas.drawLine(bounds.left + timelineX + indentWidth, bounds.top + headerHeight,
                        bounds.right - timelineX, bounds.top + headerHeight, style.getTimelinePaint());
                    return;
            }
        }

        // Default shape: the vertical line is interrupted by the circle of dotRadius at header
        // height, and a horizontal line runs from the dot to timelineX short of the right edge.
        canvas.drawLine(bounds.left + timelineX, bounds.top, bounds.left + timelineX, bounds.top + headerHeight - dotRadius, style.getTimelinePaint());
        canvas.drawLine(bounds.left + timelineX, bounds.top + headerHeight + dotRadius, bounds.left + timelineX, bounds.bottom, style.getTimelinePaint());
        canvas.drawLine(bounds.left + timelineX + dotRadius, bounds.top + headerHeight, bounds.right - timelineX, bounds.top + headerHeight, style.getTimelinePaint());
        canvas.drawCircle(bounds.left + timelineX, bounds.top + headerHeight, dotRadius, style.getTimelinePaint());
    }

    /**
     * Builds HTML with, for each action, a marker in the action's colour followed by its category,
     * then an optional bold line with the assigned name. Html.fromHtml turns it into styled text.
     */
    private Spanned buildActionsText(ScheduledVisit block) {
        StringBuilder sb = new StringBuilder();

        // Add categories and actions.
        for (ScheduledAction action : block.getActions()) {
            sb.append("<font color=\"#");
            // %06x pads the colour to at least six hex digits; e.g. 0xff00 becomes "#00ff00".
            sb.append(String.format("%06x", action.getColor() ));
            sb.append("\">");
            sb.append("&#x25a0;&nbsp;");
            sb.append("</font>");
            sb.append(action.getCategory());
            sb.append(" ");
        }

        // If assigned, add name.
        if (block.isAssigned() && block.getAssignedName() != null) {
            sb.append("<br />");
            sb.append("Ansvarig: ");
            sb.append("<b>");
            sb.append(TextUtils.htmlEncode(block.getAssignedName()));
            sb.append("</b>");            
        }

        return Html.fromHtml(sb.toString());
    }

    /**
     * Visits return their header; gaps get a literal "?".
     */
    public String getContextMenuTitle() {
        if (dataModel.isVisit())
            return ((ScheduledVisit)dataModel).getHeader();

        return "?";
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The right and bottom edges are width-1 and height-1 so the rectangle stays inside the
        // view's pixels.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth() - 1;
        bounds.bottom = getHeight() - 1;

        // The pressed state overrides both the visit and the gap backgrounds.
        if (isPressed()) {
            canvas.drawRect(bounds, style.getPressedBackgroundPaint());
        } else if (dataModel.isVisit()) {
            ScheduledVisit visit = (ScheduledVisit) dataModel;

            if (visit.isFinished()) {
                canvas.drawRect(bounds, style.getFinishedBackgroundPaint());
            } else {
                canvas.drawRect(bounds, style.getBackgroundPaint());
            }
        } else {
            // Gaps get their own background with a shadow at the top.
            canvas.drawRect(bounds, style.getGapBackgroundPaint());
            canvas.drawRect(bounds.left, bounds.top, bounds.right,
                bounds.top + style.fromSP(5), style.getGapShadowPaint());
        }

        // Drawn before the text so the labels paint over the marker; gaps get a marker too.
        drawCurrentTimeMarker(canvas);

        // For gaps we just draw the timeline and return.
        if (!dataModel.isVisit()) {
            // Gaps show only an unbroken timeline, with no dot or text.
            canvas.drawLine(bounds.left + timelineX, bounds.top, bounds.left + timelineX, bounds.bottom, style.getTimelinePaint());
            return;
        }

        ScheduledVisit item = (ScheduledVisit) dataModel;
        // The header row is as tall as the taller of the header and time layouts, so the actions
        // start below both.
        int headerHeight = Math.max(headerLayout.getHeight(), timeLayout.getHeight());

        // Adding padding makes the timeline's branch point line up with the padded text.
        drawTimeline(canvas, bounds, headerHeight + padding);
        
        // Strip timeline from bounds
        bounds.left += timelineX + dotRadius;

        // Add internal margins 
        RectHelper.INSTANCE.pad(bounds, padding);

        // From here on the canvas origin sits at the padded content corner; the translations below
        // add up.
        canvas.translate(bounds.left, bounds.top);

        // Middle and Tail rows of a collision group leave out the start time.
        if (item.getCollisionStatus() == ScheduledVisit.CollisionStatus.None
                || item.getCollisionStatus() == ScheduledVisit.CollisionStatus.Head) {
            timeLayout.draw(canvas);
        }
        
        // Moves right by the time column so the header, icons and arrow share the column after it.
        canvas.translate(timeColumnWidth, 0);
        headerLayout.draw(canvas);

        // An unsynced visit shows the sync icon even if it is finished; the done icon appears only
        // for synced, finished visits.
        if (!item.isSynced()) {
            Drawable d = style.getSyncIcon();
            // The icon is a square whose side equals the baseline of the header's first line, so
            // it scales with the header font.
            int iconSize = headerLayout.getLineBaseline(0);
            int left = (int)(bounds.right - (timelineX * 2 + dotRadius + timeColumnWidth) - iconSize);
            int top = (int)bounds.top;
            d.setBounds(left, top, left + iconSize, iconSize + top);
            d.draw(canvas);
        } else if (item.isFinished()) {
            Drawable d = style.getDoneIcon();
            int iconSize = headerLayout.getLineBaseline(0);
            int left = (int)(bounds.right - (timelineX * 2 + dotRadius + timeColumnWidth) - iconSize);
            int top = (int)bounds.top;
            d.setBounds(left, top, left + iconSize, iconSize + top);
            d.draw(canvas);
        }

        // If the task is unassigned, add a hint to the upper right corner.
        if (!item.isAssigned()) {
            // The arrow layout is right-aligned (ALIGN_OPPOSITE) over the full text width, which
            // puts it at the right end of the header row.
            unassignedLayout.draw(canvas);
        }


        // Moves down one header row so the actions are drawn directly under the header.
        canvas.translate(0, headerHeight);
        actionsLayout.draw(canvas);
    }

    /**
     *  Executes a layout on the text included in the cell.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text width is the parent width minus both timeline insets, one padding and the time
        // column; e.g. at 1 px per SP, 400 − 20 − 5 − 80 = 295 px.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Reserve room for columns and paddings.
        timelineX = style.fromSP(10);
        indentWidth = style.fromSP(30);
        dotRadius = style.fromSP(5);
        timeColumnWidth = style.fromSP(80); 
        int width = (int) (parentWidth - timelineX * 2 - padding - timeColumnWidth); 

        // Gaps keep a text height of 0, so their height comes from their duration alone.
        int measuredHeight = 0;
        
        if (dataModel.isVisit()) {
            ScheduledVisit item = (ScheduledVisit)dataModel;

            // Finished takes priority over assigned, and assigned over unassigned, when choosing
            // the header style.
            TextPaint headerPaint =
                item.isFinished() ? style.getFinishedHeaderPaint() :
                item.isAssigned() ? style.getAssignedHeaderPaint() :
                style.getUnassignedHeaderPaint();

            String timeText = formatTime(dataModel.getStart());

            // Every layout uses a spacing multiplier of 1.0, 5 px of extra line spacing and font
            // padding included, at the same text width.
            timeLayout = new StaticLayout(timeText, style.getTimePaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 5, true);
            unassignedLayout = new StaticLayout(Html.fromHtml("&#x2190;&nbsp;"), style.getUnassignedHeaderPaint(), width, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 5, true);
            headerLayout = new StaticLayout(item.getHeader(), headerPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 5, true);
            actionsLayout = new StaticLayout(buildActionsText(item), style.getActionPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 5, true);

            // The text height counts the header, the actions and padding above and below; the time
            // layout's height is not included.
            measuredHeight = (int) (headerLayout.getHeight() + actionsLayout.getHeight() + padding * 2);
        }

        int measuredWidth = parentWidth;

        // A block is never shorter than its duration implies; e.g. 30 minutes with an hourHeight
        // of 120 px gives at least 60 px.
        measuredHeight = Math.max(measuredHeight, (int)style.getHeightByTime(endTime - startTime));

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Left empty because this view lays out no children.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public ScheduledVisitView(Context context, AttributeSet attrs,
        int defStyle) {
        super(context, attrs, defStyle);
    }

    private String formatTime(Date date) {
        return timeFormat.format(date);
    }

    /**
     * Must be called before the first measure; it caches the block's start and end in
     * milliseconds.
     */
    public void setDataModel(ScheduledBlock dataModel) {
        this.dataModel = dataModel;
        endTime = dataModel.getEnd().getTime();
        startTime = dataModel.getStart().getTime();
    }

    public ScheduledBlock getDataModel() {
        return dataModel;
    }    
}
