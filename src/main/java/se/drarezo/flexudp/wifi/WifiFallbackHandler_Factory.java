/*
 * Dagger factory for WifiFallbackHandler, which needs a WifiEnabledStateSetter and an
 * ISchedulerService. create only wraps the two providers. Each get call pulls one value from each
 * provider, the setter first, and passes both to newInstance, which calls the constructor in the
 * same argument order. Nothing is cached here, so every get call builds a new handler.
 */
package se.drarezo.flexudp.wifi;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.scheduler.ISchedulerService;

public final class WifiFallbackHandler_Factory implements Factory<WifiFallbackHandler> {
    private final Provider<WifiEnabledStateSetter> enabledStateSetter;
    private final Provider<ISchedulerService> schedulerService;

    public WifiFallbackHandler_Factory(Provider<WifiEnabledStateSetter> enabledStateSetter2, Provider<ISchedulerService> schedulerService2) {
        this.enabledStateSetter = enabledStateSetter2;
        this.schedulerService = schedulerService2;
    }

    @Override
    public WifiFallbackHandler get() {
        return newInstance(this.enabledStateSetter.get(), this.schedulerService.get());
    }

    public static WifiFallbackHandler_Factory create(Provider<WifiEnabledStateSetter> enabledStateSetter2, Provider<ISchedulerService> schedulerService2) {
        return new WifiFallbackHandler_Factory(enabledStateSetter2, schedulerService2);
    }

    public static WifiFallbackHandler newInstance(WifiEnabledStateSetter enabledStateSetter2, ISchedulerService schedulerService2) {
        return new WifiFallbackHandler(enabledStateSetter2, schedulerService2);
    }
}
