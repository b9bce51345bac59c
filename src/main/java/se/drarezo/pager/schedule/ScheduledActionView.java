/*
 * Custom View that draws one ScheduledAction as a card: a status strip on the left, a box in the
 * action's color, and inside it the category, an HTML-built description and a block of times,
 * stacked from top to bottom. setDataModel chooses the normal and pressed box paints from the
 * action's color. onMeasure builds the three StaticLayouts for the available width and sets the
 * height to their sum plus padding, and onDraw paints using those layouts. So setDataModel must
 * run before onMeasure, and onMeasure before onDraw, which the normal layout pass provides.
 */
package se.drarezo.pager.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import se.drarezo.pager.R;
import se.drarezo.utils.RectHelper;

public class ScheduledActionView extends View {
	/**
	 * Reused on every draw and shrunk step by step from the full view bounds down to the text
	 * area.
	 */
	private RectF contentRect = new RectF();
	private Rect rect = new Rect();

	private ScheduledAction dataModel;
	
	private Paint backgroundPaint;
	private Paint pressedPaint;
	
	private float padding;
	private float iconWidth;
	
	/**
	 * Today's times show only hours and minutes. Other days add day and month without zero
	 * padding, using the pattern on the next field.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d/M HH:mm");
	
	private ScheduledActionStyle style;
	
	/**
	 * Built in onMeasure and read in onDraw. These stay null until the first measure.
	 */
	private StaticLayout descriptionLayout;
	private StaticLayout categoryLayout;
	private StaticLayout timeLayout;

	/**
	 * This constructor leaves style, padding and iconWidth unset. The card code relies on the
	 * two-argument constructor to set them.
	 */
	public ScheduledActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScheduledActionView(Context context, ScheduledActionStyle style) {
		super(context);
		this.style = style;
		// Padding of 5 sp and a status strip 10 sp wide, converted to pixels once.
		this.padding = style.fromSP(5);
		this.iconWidth = style.fromSP(10);
	}

	/**
	 * Compares year, month and day of month. Since isToday builds both calendars with getInstance,
	 * this means the same calendar day in the default time zone.
	 */
	private boolean isSameDay(Calendar calendar1, Calendar calendar2) { 
		return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
				&& calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) 
				&& calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)); 
		
	}
	
	/**
	 * Builds the duration text first, then puts a space and the allotted-time label in front of
	 * it. For example, 300 seconds becomes the label followed by " 5 minutes".
	 */
	private String allottedTimeText(int durationInSeconds) {
		StringBuilder sb = new StringBuilder();
		appendDuration(sb, durationInSeconds);
		sb.insert(0, " ");
		sb.insert(0, getString(R.string.action_card_alotted_time));
		
		return sb.toString();
	}
	
	/**
	 * A delay of zero or less reads as before, and a positive one as after. The sign is dropped,
	 * so -300 gives "5 minutes" plus the before text, and 0 gives "0 seconds" before. The reminder
	 * label and a space are put in front last.
	 */
	private String reminderText(int durationInSeconds) {
		StringBuilder sb = new StringBuilder();
		
		if (durationInSeconds <= 0) {
			appendDuration(sb, -durationInSeconds);
			sb.append(" ");
			sb.append(getString(R.string.action_card_reminder_before));
		} else {
			appendDuration(sb, durationInSeconds);
			sb.append(" ");
			sb.append(getString(R.string.action_card_reminder_after));
		}
		
		sb.insert(0, " ");
		sb.insert(0, getString(R.string.action_card_reminder));
		
		return sb.toString();
	}

	/**
	 * The planned start is always shown. The started and finished lines are added only when their
	 * millisecond value is positive, so a Date at or before the epoch is left out. All three Dates
	 * must be non-null.
	 */
	private String formatTimes(Date startTime, Date startedTime, Date finishedTime) {
		StringBuilder sb2 = new StringBuilder();
        sb2.append(getContext().getString(R.string.action_card_planned_start));
        sb2.append(" ");
        if (isToday(startTime))
        	sb2.append(timeFormat.format(startTime));
        else
        	sb2.append(dateTimeFormat.format(startTime));
        
        if (startedTime.getTime() > 0) {
        	sb2.append("\n");
        	sb2.append(getContext().getString(R.string.action_card_planned_started));
        	sb2.append(" ");
        	if (isToday(startedTime))
        		sb2.append(timeFormat.format(startedTime));
        	else
        		sb2.append(dateTimeFormat.format(startedTime));
        }
        
        if (finishedTime.getTime() > 0) {
        	sb2.append("\n");
        	sb2.append(getContext().getString(R.string.action_card_finished));
        	sb2.append(" ");
        	if (isToday(finishedTime))
        		sb2.append(timeFormat.format(finishedTime));
        	else
        		sb2.append(dateTimeFormat.format(finishedTime));
        }
		
		return sb2.toString();
	}
	
	/**
	 * Picks a unit by size. Above 3599 s it shows hours plus any leftover minutes: 3660 gives 1
	 * hour and 1 minute, 7200 gives just 2 hours. Above 120 s it shows whole minutes and drops the
	 * remainder: 150 gives 2 minutes. Otherwise it shows seconds, so 120 gives 120 seconds. Hours
	 * and minutes pick singular or plural resources, but the plain-minutes branch always uses the
	 * plural.
	 */
	private void appendDuration(final StringBuilder builder, int durationInSeconds) {
		if (durationInSeconds > 3599) {
			int hours = durationInSeconds / 3600;
			int minutes = (durationInSeconds % 3600) / 60;
			
			builder.append(hours);
			builder.append(" ");
			builder.append(getString(hours == 1 ? R.string.action_card_hour : R.string.action_card_hours));
			
			if (minutes != 0) {
				builder.append(getString(R.string.action_card_and));
				builder.append(" ");
				builder.append(minutes);
				builder.append(" ");
				builder.append(getString(minutes == 1 ? R.string.action_card_minute : R.string.action_card_minutes));
			}
		} else if (durationInSeconds > 120) {
			builder.append(durationInSeconds / 60);
			builder.append(" ");
			builder.append(getString(R.string.action_card_minutes));
		} else {
			builder.append(durationInSeconds);
			builder.append(" ");
			builder.append(getString(R.string.action_card_seconds));
		}
	}
	
	/**
	 * A new Calendar for the current moment is read on every call, so a view drawn across midnight
	 * switches formats after it.
	 */
	private boolean isToday(Date date) {
		Calendar today = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTime(date);
		
		return isSameDay(today, other);
	}

	/**
	 * Has no children to place, so this override does nothing.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
	
	/**
	 * The description and the assignee name are escaped before being joined into the markup, so
	 * only the br and b tags added here are read as HTML by Html.fromHtml.
	 */
	private Spanned buildDescriptionHtml(final ScheduledAction action) {
		StringBuilder sb = new StringBuilder();
		sb.append(escapeHtml(action.getDescription()));
		sb.append("<br />");
		sb.append(allottedTimeText(action.getAlottedTime()));
		
		if (action.isReminderEnabled()) {
			sb.append("<br />");
			sb.append(reminderText(action.getReminderDelay()));
		}

		// The responsible line needs both the assigned flag and a non-null name.
		if (action.isAssigned() && action.getAssignedName() != null) {
			sb.append("<br />");
			sb.append(getString(R.string.action_card_responsible));
			sb.append(" <b>");
			sb.append(escapeHtml(action.getAssignedName()));
			sb.append("</b>");
		}
		
		Spanned text = Html.fromHtml(sb.toString());
		return text;
	}

	/**
	 * Encodes first and then turns line breaks into br tags, so those tags are not escaped. CR LF
	 * pairs are replaced before lone LF so that no carriage return is left in front of a break. A
	 * null text becomes the string "null".
	 */
	private String escapeHtml(String text) {
		return TextUtils.htmlEncode(String.valueOf(text)).replace("\r\n", "<br />").replace("\n", "<br />");
	}

	@Override
	public void onDraw(Canvas canvas) {
		contentRect.left = 0;
		contentRect.top = 0;
		// Minus one so the rectangle ends on the last pixel column and row.
		contentRect.right = getWidth() - 1;
		contentRect.bottom = getHeight() - 1;
		
		// Background
		
		canvas.drawRect(contentRect, style.getListViewBackgroundPaint());
		
		// Status box
		RectHelper.INSTANCE.pad(contentRect, padding);
		if (dataModel.isAssigned())
			canvas.drawRect(contentRect.left, contentRect.top, contentRect.left + iconWidth, contentRect.bottom, style.getActionAssignedPaint());
		else
			canvas.drawRect(contentRect.left, contentRect.top, contentRect.left + iconWidth, contentRect.bottom, style.getActionUnassignedPaint());
		// The box and the text start to the right of the status strip.
		contentRect.left += iconWidth;
		
		// Background box
		if (isPressed())
			canvas.drawRect(contentRect, pressedPaint);
		else
			canvas.drawRect(contentRect, backgroundPaint);
		// This second inset keeps the text away from the edges of the colored box. onMeasure's
		// width already subtracts both insets and the strip.
		RectHelper.INSTANCE.pad(contentRect, padding);

		// Action text
		canvas.translate(contentRect.left, contentRect.top);
		// The translate above makes later drawing relative to the text area's top-left corner.
		// Each further translate moves down by the height of the layout just drawn.
		categoryLayout.draw(canvas);
		
		// Status 4 shows the done icon
		if (dataModel.getStatus() == 4) {
			Drawable icon = style.getDoneIcon();
			// The icon is a square whose side is the first line's baseline offset. Its right edge
			// sits one padding in from the text area's right edge.
			int length = categoryLayout.getLineBaseline(0);
			int left = (int) (contentRect.right - contentRect.left - length - padding);
			icon.setBounds(left, 0, left + length, 0 + length);
			icon.draw(canvas);
		}
		
		canvas.translate(0, categoryLayout.getHeight());
		descriptionLayout.draw(canvas);
		
		canvas.translate(0, descriptionLayout.getHeight());
		timeLayout.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Four paddings and the strip width come off the width, matching the two insets in onDraw.
		// For example, 400 px with 10 px padding and a 20 px strip leaves 340 px. The clamp below
		// keeps narrow or unspecified widths from giving StaticLayout a negative width.
		int wrappingWidth = (int) (width - padding * 4 - iconWidth);
		
		if (wrappingWidth < 1)
			wrappingWidth = 1;
		
		// Each layout uses a line spacing multiplier of 1.0, adds 5 pixels per line and includes
		// font padding.
		categoryLayout = new StaticLayout(dataModel.getCategory(), style.getCategoryPaint(), wrappingWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 5, true);
		descriptionLayout = new StaticLayout(buildDescriptionHtml(dataModel), style.getDescriptionPaint(), wrappingWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 5, true);
		timeLayout = new StaticLayout(formatTimes(dataModel.getStart(), dataModel.getStartedTime(), dataModel.getFinishedTime()), style.getTimePaint(), wrappingWidth , Layout.Alignment.ALIGN_NORMAL, 1.0f, 5, true);
		
		// The height is the three layout heights plus four paddings, two from each inset in
		// onDraw. The width is taken from the spec unchanged.
		float height = categoryLayout.getHeight() + descriptionLayout.getHeight() + padding * 2 + padding * 2 + timeLayout.getHeight();
		setMeasuredDimension(width, (int) height);
	}

	public void setDataModel(ScheduledAction dataModel) {
		this.dataModel = dataModel;
		
		// Alpha is forced to 0xff, so a color stored without alpha still paints opaque.
		backgroundPaint = style.getBackgroundPaint(0xff000000 | dataModel.getColor());
		pressedPaint = style.getPressedBackgroundPaint(0xff000000 | dataModel.getColor());
		
		// This schedules a redraw with the new paints. The text layouts are rebuilt only in
		// onMeasure.
		invalidate();
	}
	
	private String getString(int resourceId) {
		return getContext().getString(resourceId);
	}

	/**
	 * Uses the action's category as the title. dataModel must already be set.
	 */
	public String getContextMenuTitle() {
		return dataModel.getCategory();
	}

	public ScheduledAction getDataModel() {
		return dataModel;
	}

}
