/*
 * Converts between GSM audio frames and 16-bit PCM, where each GSM frame corresponds to 320 PCM
 * bytes (160 samples). The decoder and encoder are created on first use and kept for later calls.
 * Encoding always emits 33-byte frames, and decoding steps through 33- or 32-byte frames. Input
 * that is not a whole number of frames is cut down with a warning, and too-short input returns 0.
 */
package app.belvalio;

import org.tritonus.lowlevel.gsm.Encoder;
import org.tritonus.lowlevel.gsm.GSMDecoder;

public final class GsmCodec
{
  public Encoder encoder = null;
  
  public GSMDecoder decoder = null;
  
  /**
   * Scratch buffers for pcmToGsm, holding 160 samples in and one 33-byte frame out, and reused by
   * every call.
   */
  public short[] pcmBuffer = null;
  
  public byte[] gsmBuffer = null;
  
  public Settings2 log = null;
  
  /* Decodes 33-byte (or 32-byte) GSM frames into 320 bytes of PCM each; stage and offsets are reported on failure. */
  public final int gsmToPcm(byte[] inputData, int length, byte[] outputBuffer)
  {
    int offset = 0;
    int stage = 1;
    int frameSize = 0;
    int frameOffset = 0;
    int outLength = 0;
    try
    {
      // 33 is tested before 32, so a length divisible by both, such as 1056, is read as 32 frames
      // of 33 bytes. A length that fits neither, such as 70, is cut to 66 and decoded as two
      // 33-byte frames, giving 640 PCM bytes.
      int step = 33;
      if (length % 33 == 0) {
        frameSize = 33;
      } else if (length % 32 == 0) {
        frameSize = 32;
      } else {
        frameSize = 0;
      }
      if (length < 32)
      {
        if (log.logLevel >= 5) {
          log.log(5, "ERROR,invalid gsm to pcm packet length " + Integer.toString(length), false);
        }
        return 0;
      }
      if (frameSize < 32)
      {
        if (log.logLevel >= 5) {
          log.log(5, "EVENT, (warn) invalid gsm to pcm packet length " + Integer.toString(length), false);
        }
        frameSize = 33;
        length = length / 33 * 33;
      }
      else
      {
        step = frameSize;
      }
      frameSize = step;
      if (decoder == null)
      {
        stage = 2;
        decoder = new GSMDecoder();
      }
      outLength = 0;
      // outputBuffer must hold 320 bytes per frame; stage 4 and frameOffset tell the catch block
      // which frame failed.
      for (; offset < length; offset += step)
      {
        stage = 4;
        frameOffset = offset;
        decoder.decode(inputData, offset, outputBuffer, outLength, false);
        outLength += 320;
      }
      return outLength;
    }
    catch (Throwable localThrowable)
    {
      // The returned count covers only the frames decoded before the failure, so the caller gets
      // that partial output instead of 0.
      Settings2 localAppSettings = log;
      StringBuilder localStringBuilder = TextBuilder.start("gsmdecode ");
      boolean bool = Settings2.globalFlag;
      TextBuilder.logError(outLength, TextBuilder.appendInt(frameOffset, TextBuilder.appendInt(stage, TextBuilder.appendInt(frameSize, TextBuilder.appendInt(length, localStringBuilder, " "), " "), " "), " "), localAppSettings, 3, localThrowable);
      return outLength;
    }
  }
  
  public final int pcmToGsm(byte[] inputPcm, int length, byte[] outputGsmBuffer)
  {
    int i = 0;
    try
    {
      int j;
      int k = 0;
      if (length < 320)
      {
        if (log.logLevel >= 3) {
          log.log(3, "ERROR,invalid pcm to gsm packet length " + Integer.toString(length), false);
        }
        return 0;
      }
      // A length such as 700 is cut to 640, which gives two frames and a return value of 66.
      if (length % 320 != 0)
      {
        if (log.logLevel >= 3) {
          log.log(3, "WARNING,invalid pcm to gsm packet length " + Integer.toString(length), false);
        }
        length = length / 320 * 320;
      }
      if (encoder == null)
      {
        encoder = new Encoder();
        pcmBuffer = new short[160];
        gsmBuffer = new byte[33];
      }
      while (i < length)
      {
        j = 0;
        while (j < 160)
        {
          // Each sample is read from the two bytes at i + j*2, in whatever byte order
          // PcmUtil.readShort uses.
          pcmBuffer[j] = PcmUtil.readShort(inputPcm, i + j * 2);
          j += 1;
        }
        encoder.encode(pcmBuffer, gsmBuffer);
        System.arraycopy(gsmBuffer, 0, outputGsmBuffer, k, 33);
        k += 33;
        i += 320;
      }
      return k;
    }
    catch (Throwable localThrowable)
    {
      // Unlike gsmToPcm, a failure returns 0 even when earlier frames were already copied into
      // outputGsmBuffer.
      log.logError(3, "gsmencode", localThrowable);
    }
    return 0;
  }
  
  public GsmCodec(Settings2 paramAppSettings)
  {
    log = paramAppSettings;
  }
}
