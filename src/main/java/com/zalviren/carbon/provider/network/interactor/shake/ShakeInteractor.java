package com.zalviren.carbon.provider.network.interactor.shake;

/**
 * Shake-to-connect; the screens built so far call nothing on it.
 */
public interface ShakeInteractor {
}
