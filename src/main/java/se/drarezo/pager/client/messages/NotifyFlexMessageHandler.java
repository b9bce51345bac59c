/*
 * Reacts to a notice that a named object changed by starting the matching download with the
 * version from the message. "Planning" starts ScheduleSynchronizationIntentService with a download
 * action and the version as an extra. "ActionTags" asks the tag database to download that version,
 * and "Beacons" does the same for the beacon database. Other names are only logged.
 */
package se.drarezo.pager.client.messages;

import android.app.Application;
import android.content.Intent;

import javax.inject.Inject;

import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.NotifyMessage;
import se.drarezo.pager.beacons.BeaconDatabase;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.schedule.ScheduleSynchronizationIntentService;
import se.drarezo.pager.tags.TagDatabase;
import se.drarezo.utils.logging.IBxoLog;

public class NotifyFlexMessageHandler extends AbstractFlexMessageHandler {
    private final String logTag = "Notify";
    private IBxoLog log;
    private Application application;
    private TagDatabase tagDatabase;
    private BeaconDatabase beaconDatabase;

    @Inject
    public NotifyFlexMessageHandler(PagerStateProvider pagerStateProvider, TagDatabase tagDatabase, BeaconDatabase beaconDatabase, Application application, IBxoLog log) {
        super(pagerStateProvider);
        this.log = log;
        this.application = application;
        this.tagDatabase = tagDatabase;
        this.beaconDatabase = beaconDatabase;
    }

    @Override
    public void handleMessage(FlexMessage message) {
        NotifyMessage notifyMessage = (NotifyMessage) message;
        String objectName = notifyMessage.getObjectName();

        // A null object name skips the log line and every download.
        if (objectName != null) {
            log.log(2, logTag, "Notification: " + notifyMessage.getObjectName() + " changed to version: " + notifyMessage.getObjectVersion());
            // Names are compared exactly and case-sensitively in three separate if statements.
            // Because the names differ, at most one branch runs per message.
            if (objectName.equals("Planning")) {
                Intent scheduleDownloadIntent = new Intent(application, ScheduleSynchronizationIntentService.class);
                // The service receives only this action and the version under the extra key
                // "version".
                scheduleDownloadIntent.setAction("se.drarezo.pager.schedule.ACTION_DOWNLOAD_ACTIONS");
                scheduleDownloadIntent.putExtra("version", notifyMessage.getObjectVersion());
                application.startService(scheduleDownloadIntent);
            }
            if (objectName.equals("ActionTags")) {
                tagDatabase.download(notifyMessage.getObjectVersion());
            }
            if (objectName.equals("Beacons")) {
                beaconDatabase.download(notifyMessage.getObjectVersion());
            }
        }
    }
}
