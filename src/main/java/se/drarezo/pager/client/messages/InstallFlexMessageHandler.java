/*
 * Hands the URL carried by an install message to the app installer as a parsed Uri, ignoring
 * messages without one.
 */
package se.drarezo.pager.client.messages;

import android.net.Uri;

import javax.inject.Inject;

import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.InstallMessage;
import se.drarezo.pager.client.PagerStateProvider;
import se.drarezo.pager.provisioning.AppInstaller;

public class InstallFlexMessageHandler extends AbstractFlexMessageHandler {
    private final AppInstaller appInstaller;

    @Inject
    public InstallFlexMessageHandler(PagerStateProvider pagerStateProvider, AppInstaller appInstaller) {
        super(pagerStateProvider);
        this.appInstaller = appInstaller;
    }

    @Override
    public void handleMessage(FlexMessage message) {
        String url = ((InstallMessage)message).getUrl();
        // A null URL means nothing is installed and nothing is logged; the pager state from the
        // base class is not used here.
        if (url != null) {
            appInstaller.installApp(Uri.parse(url));
        }
    }
}
