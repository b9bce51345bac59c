/*
 * Fills the injectable fields of an already created VideoActivity. injectMembers resolves each of
 * five providers once. The container and log go through AbstractPagerActivity_MembersInjector,
 * which handles the fields declared by the base activity. The RPC client, action change manager
 * and FormatSelectingVideoPlayer are set by this class's own static inject methods. create builds
 * the injector from the providers, and the static methods can also be called on their own.
 */
package se.drarezo.pager.video;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.schedule.ActionChangeManager;
import se.drarezo.pager.ui.AbstractPagerActivity_MembersInjector;
import se.drarezo.pager.ui.impl.PausableComponentContainer;
import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class VideoActivity_MembersInjector implements MembersInjector<VideoActivity> {
    private final Provider<PausableComponentContainer> containerProvider;

    private final Provider<IBxoLog> logProvider;

    private final Provider<RpcClient> rpcClientProvider;

    private final Provider<ActionChangeManager> actionChangeManagerProvider;

    private final Provider<FormatSelectingVideoPlayer> playerProvider;

    public VideoActivity_MembersInjector(
            Provider<PausableComponentContainer> containerProvider,
            Provider<IBxoLog> logProvider,
            Provider<RpcClient> rpcClientProvider,
            Provider<ActionChangeManager> actionChangeManagerProvider,
            Provider<FormatSelectingVideoPlayer> playerProvider) {
        this.containerProvider = containerProvider;
        this.logProvider = logProvider;
        this.rpcClientProvider = rpcClientProvider;
        this.actionChangeManagerProvider = actionChangeManagerProvider;
        this.playerProvider = playerProvider;
    }

    public static MembersInjector<VideoActivity> create(
            Provider<PausableComponentContainer> containerProvider,
            Provider<IBxoLog> logProvider,
            Provider<RpcClient> rpcClientProvider,
            Provider<ActionChangeManager> actionChangeManagerProvider,
            Provider<FormatSelectingVideoPlayer> playerProvider) {
        return new VideoActivity_MembersInjector(
                containerProvider,
                logProvider,
                rpcClientProvider,
                actionChangeManagerProvider,
                playerProvider);
    }

    @Override
    public void injectMembers(VideoActivity instance) {
        // Base-class fields are set first, then the fields of VideoActivity itself; each
        // provider's get is called exactly once per injection.
        AbstractPagerActivity_MembersInjector.injectContainer(instance, containerProvider.get());
        AbstractPagerActivity_MembersInjector.injectBxoLog(instance, logProvider.get());
        injectRpcClient(instance, rpcClientProvider.get());
        injectActionChangeManager(instance, actionChangeManagerProvider.get());
        injectPlayer(instance, playerProvider.get());
    }

    // These are direct field writes, so rpcClient, actionChangeManager and player must stay
    // visible within this package.
    public static void injectRpcClient(
            VideoActivity instance, RpcClient rpcClient) {
        instance.rpcClient = rpcClient;
    }

    public static void injectActionChangeManager(
            VideoActivity instance, ActionChangeManager actionChangeManager) {
        instance.actionChangeManager = actionChangeManager;
    }

    public static void injectPlayer(
            VideoActivity instance, FormatSelectingVideoPlayer player) {
        // The injected selector has not yet had initializePlayers called on it.
        instance.player = player;
    }
}
