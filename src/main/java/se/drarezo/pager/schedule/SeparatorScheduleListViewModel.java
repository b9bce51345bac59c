/*
 * A list row model for a separator. It holds a string resource ID for its title and a flag for
 * using a smaller font, and it reports view type 1.
 */
package se.drarezo.pager.schedule;

public class SeparatorScheduleListViewModel implements IScheduleListViewModel {
    private int titleResourceId;
    private boolean useSmallFont;

    public SeparatorScheduleListViewModel(int titleResourceId, boolean useSmallFont) {
        this.titleResourceId = titleResourceId;
        this.useSmallFont = useSmallFont;
    }

    public int getTitleResourceId() {
        return titleResourceId;
    }

    public boolean getUseSmallFont() {
        return useSmallFont;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
