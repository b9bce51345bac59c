/*
 * Builds MenuHandler objects for Dagger. It holds one Provider per constructor dependency, and on
 * each get it pulls a value from every provider and hands all six to the MenuHandler constructor
 * in a fixed order. create wires the six providers into a new factory, and newInstance builds a
 * MenuHandler directly from dependencies the caller already holds.
 */
package se.drarezo.pager.ui.menu;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.pager.notifier.EventNotifier;
import se.drarezo.pager.schedule.ActionChangeManager;
import se.drarezo.pager.sms.SmsMenuCommandSender;
import se.drarezo.pager.ui.impl.ModuleManager;
import se.drarezo.utils.logging.IBxoLog;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class MenuHandler_Factory implements Factory<MenuHandler> {
    // Each provider is read only inside get. Whether get receives a shared or a new dependency
    // object depends on the Provider passed in, not on this class.
    private final Provider<ActionChangeManager> actionChangeManagerProvider;

    private final Provider<ModuleManager> moduleManagerProvider;

    private final Provider<IBxoLog> logProvider;

    private final Provider<EventNotifier> notifierProvider;

    private final Provider<SmsMenuCommandSender> smsMenuCommandSenderProvider;

    private final Provider<LocalAlarmManager> localAlarmManagerProvider;

    public MenuHandler_Factory(
            Provider<ActionChangeManager> actionChangeManagerProvider,
            Provider<ModuleManager> moduleManagerProvider,
            Provider<IBxoLog> logProvider,
            Provider<EventNotifier> notifierProvider,
            Provider<SmsMenuCommandSender> smsMenuCommandSenderProvider,
            Provider<LocalAlarmManager> localAlarmManagerProvider) {
        this.actionChangeManagerProvider = actionChangeManagerProvider;
        this.moduleManagerProvider = moduleManagerProvider;
        this.logProvider = logProvider;
        this.notifierProvider = notifierProvider;
        this.smsMenuCommandSenderProvider = smsMenuCommandSenderProvider;
        this.localAlarmManagerProvider = localAlarmManagerProvider;
    }

    @Override
    public MenuHandler get() {
        return newInstance(
                actionChangeManagerProvider.get(),
                moduleManagerProvider.get(),
                logProvider.get(),
                notifierProvider.get(),
                smsMenuCommandSenderProvider.get(),
                localAlarmManagerProvider.get());
    }

    // Stores the providers only and resolves nothing yet; dependencies are first pulled when get
    // is called.
    public static MenuHandler_Factory create(
            Provider<ActionChangeManager> actionChangeManagerProvider,
            Provider<ModuleManager> moduleManagerProvider,
            Provider<IBxoLog> logProvider,
            Provider<EventNotifier> notifierProvider,
            Provider<SmsMenuCommandSender> smsMenuCommandSenderProvider,
            Provider<LocalAlarmManager> localAlarmManagerProvider) {
        return new MenuHandler_Factory(
                actionChangeManagerProvider,
                moduleManagerProvider,
                logProvider,
                notifierProvider,
                smsMenuCommandSenderProvider,
                localAlarmManagerProvider);
    }

    // Takes already resolved dependencies in the same order get uses. A change to the MenuHandler
    // constructor must be mirrored here and in get.
    public static MenuHandler newInstance(
            ActionChangeManager actionChangeManager,
            ModuleManager moduleManager,
            IBxoLog log,
            EventNotifier notifier,
            SmsMenuCommandSender smsCommandSender,
            LocalAlarmManager localAlarmManager) {
        return new MenuHandler(
                actionChangeManager,
                moduleManager,
                log,
                notifier,
                smsCommandSender,
                localAlarmManager);
    }
}
