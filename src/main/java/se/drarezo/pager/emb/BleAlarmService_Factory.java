/*
 * Builds BleAlarmService from the platform BluetoothManager, a log, the Application and a
 * PanicAlarmSender. The four providers are stored at construction. get() resolves them and hands
 * them to newInstance, which calls the constructor. The service then joins the IStartable set
 * through EmbModule.bleAlarmService.
 */
package se.drarezo.pager.emb;

import android.app.Application;
import android.bluetooth.BluetoothManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class BleAlarmService_Factory implements Factory<BleAlarmService> {
  private final Provider<BluetoothManager> bluetoothManagerProvider;

  private final Provider<IBxoLog> logProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<PanicAlarmSender> alarmSenderProvider;

  public BleAlarmService_Factory(
      Provider<BluetoothManager> bluetoothManagerProvider,
      Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<PanicAlarmSender> alarmSenderProvider) {
    this.bluetoothManagerProvider = bluetoothManagerProvider;
    this.logProvider = logProvider;
    this.applicationProvider = applicationProvider;
    this.alarmSenderProvider = alarmSenderProvider;
  }

  @Override
  public BleAlarmService get() {
    // BluetoothManager comes before the log in this argument order, unlike AlarmButtonService and
    // AutoAlarmShortcutService, where the log comes first.
    return newInstance(
        bluetoothManagerProvider.get(),
        logProvider.get(),
        applicationProvider.get(),
        alarmSenderProvider.get());
  }

  public static BleAlarmService_Factory create(
      Provider<BluetoothManager> bluetoothManagerProvider,
      Provider<IBxoLog> logProvider,
      Provider<Application> applicationProvider,
      Provider<PanicAlarmSender> alarmSenderProvider) {
    return new BleAlarmService_Factory(
        bluetoothManagerProvider, logProvider, applicationProvider, alarmSenderProvider);
  }

  /**
   * Constructs a new BleAlarmService on each call; nothing is cached here.
   */
  public static BleAlarmService newInstance(
      BluetoothManager bluetoothManager,
      IBxoLog log,
      Application application,
      PanicAlarmSender alarmSender) {
    return new BleAlarmService(bluetoothManager, log, application, alarmSender);
  }
}
