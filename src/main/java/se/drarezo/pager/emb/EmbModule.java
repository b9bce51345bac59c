/*
 * Registers twelve alarm-related services as members of the Set<IStartable> multibinding, so code
 * that injects that set receives all of them together. Each @Provides @IntoSet method takes the
 * concrete service, which its own factory builds, and returns it unchanged as an IStartable. The
 * matching per-method factory classes call these static methods and reject a null result.
 */
package se.drarezo.pager.emb;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.ralberix.RalberixService;

@dagger.Module
public class EmbModule {

    @Provides @IntoSet static IStartable autoAlarmShortcutService(AutoAlarmShortcutService autoAlarmShortcutService) { return autoAlarmShortcutService; }
    @Provides @IntoSet static IStartable preAlarmService(PreAlarmService preAlarmService) { return preAlarmService; }
    @Provides @IntoSet static IStartable alarmButtonService(AlarmButtonService alarmButtonService) { return alarmButtonService; }
    @Provides @IntoSet static IStartable bleAlarmService(BleAlarmService bleAlarmService) { return bleAlarmService; }
    /**
     * RalberixService belongs to the ralberix package but is added to the set here, alongside the
     * emb services.
     */
    @Provides @IntoSet static IStartable ralberixService(RalberixService ralberixService) { return ralberixService; }
    @Provides @IntoSet static IStartable freeFallAlarmService(FreeFallAlarmService freeFallAlarmService) { return freeFallAlarmService; }
    @Provides @IntoSet static IStartable motionMonitoringService(MotionMonitoringService motionMonitoringService) { return motionMonitoringService; }
    @Provides @IntoSet static IStartable noMotionAlarmService(NoMotionAlarmService noMotionAlarmService) { return noMotionAlarmService; }
    @Provides @IntoSet static IStartable panicAlarmSender(PanicAlarmSender panicAlarmSender) { return panicAlarmSender; }
    @Provides @IntoSet static IStartable sensorDataCollectingService(SensorDataCollectingService sensorDataCollectingService) { return sensorDataCollectingService; }
    @Provides @IntoSet static IStartable tiltAlarmService(TiltAlarmService tiltAlarmService) { return tiltAlarmService; }
    @Provides @IntoSet static IStartable timerAlarmService(TimerAlarmService timerAlarmService) { return timerAlarmService; }

}
