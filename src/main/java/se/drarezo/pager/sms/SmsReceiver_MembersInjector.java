/*
 * Fills four fields of an SmsReceiver from Dagger providers: the log, SMS decoder, local alarm
 * manager and FlexClientProvider. injectMembers resolves each provider once per call and assigns
 * the result through a static setter. The same setters can be called directly to set one field at
 * a time.
 */
package se.drarezo.pager.sms;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.LocalAlarmManager;
import se.drarezo.utils.logging.IBxoLog;

public final class SmsReceiver_MembersInjector implements MembersInjector<SmsReceiver> {
  private final Provider<IBxoLog> logProvider;

  private final Provider<SmsDecoder> smsDecoderProvider;

  private final Provider<LocalAlarmManager> localAlarmManagerProvider;

  /**
   * Holds a Provider of FlexClientProvider. Calling get yields the FlexClientProvider object that
   * is stored on the receiver.
   */
  private final Provider<FlexClientProvider> flexClientProviderProvider;

  public SmsReceiver_MembersInjector(Provider<IBxoLog> logProvider,
      Provider<SmsDecoder> smsDecoderProvider, Provider<LocalAlarmManager> localAlarmManagerProvider,
      Provider<FlexClientProvider> flexClientProviderProvider) {
    this.logProvider = logProvider;
    this.smsDecoderProvider = smsDecoderProvider;
    this.localAlarmManagerProvider = localAlarmManagerProvider;
    this.flexClientProviderProvider = flexClientProviderProvider;
  }

  public static MembersInjector<SmsReceiver> create(Provider<IBxoLog> logProvider,
      Provider<SmsDecoder> smsDecoderProvider,
      Provider<LocalAlarmManager> localAlarmManagerProvider,
      Provider<FlexClientProvider> flexClientProviderProvider) {
    return new SmsReceiver_MembersInjector(logProvider, smsDecoderProvider, localAlarmManagerProvider, flexClientProviderProvider);
  }

  /**
   * Every call resolves all four providers again. Injecting the same receiver twice replaces each
   * field with whatever the providers return the second time.
   */
  @Override
  public void injectMembers(SmsReceiver instance) {
    injectBxoLog(instance, logProvider.get());
    injectSmsDecoder(instance, smsDecoderProvider.get());
    injectLocalAlarmManager(instance, localAlarmManagerProvider.get());
    injectFlexClientProvider(instance, flexClientProviderProvider.get());
  }

  /**
   * Writes the receiver's bxoLog field directly, with no null check. The log provider's value ends
   * up in the field named bxoLog.
   */
  public static void injectBxoLog(SmsReceiver instance, IBxoLog bxoLog) {
    instance.bxoLog = bxoLog;
  }

  public static void injectSmsDecoder(SmsReceiver instance, SmsDecoder smsDecoder) {
    instance.smsDecoder = smsDecoder;
  }

  public static void injectLocalAlarmManager(SmsReceiver instance,
      LocalAlarmManager localAlarmManager) {
    instance.localAlarmManager = localAlarmManager;
  }

  public static void injectFlexClientProvider(SmsReceiver instance,
      FlexClientProvider flexClientProvider) {
    instance.flexClientProvider = flexClientProvider;
  }
}
