package com.zalviren.carbon.provider.network.interactor.videochat;

public class VideoChatInteractorImpl implements VideoChatInteractor {
}
