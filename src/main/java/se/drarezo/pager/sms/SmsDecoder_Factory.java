/*
 * Supplies SmsDecoder instances for Dagger. It keeps one shared factory but creates a new decoder
 * on every get call.
 */
package se.drarezo.pager.sms;

import dagger.internal.Factory;

public final class SmsDecoder_Factory implements Factory<SmsDecoder> {
  @Override
  public SmsDecoder get() {
    return newInstance();
  }

  public static SmsDecoder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SmsDecoder newInstance() {
    return new SmsDecoder();
  }

  /**
   * The holder class creates the single factory only when create first touches it.
   */
  private static final class InstanceHolder {
    private static final SmsDecoder_Factory INSTANCE = new SmsDecoder_Factory();
  }
}
