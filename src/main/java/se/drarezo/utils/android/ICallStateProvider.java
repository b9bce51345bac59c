package se.drarezo.utils.android;

public interface ICallStateProvider {
    boolean isInVoiceCall();
}
