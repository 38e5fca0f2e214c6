package com.zalviren.carbon.provider.network.interactor.shake;

public class ShakeInteractorImpl implements ShakeInteractor {
}
