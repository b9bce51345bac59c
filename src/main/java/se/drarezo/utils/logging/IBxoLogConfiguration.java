package se.drarezo.utils.logging;

public interface IBxoLogConfiguration {
    int getLogLevel();

    int getMaxFileCount();

    int getMaxFileSize();
}
