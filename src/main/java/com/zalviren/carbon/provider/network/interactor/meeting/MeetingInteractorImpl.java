package com.zalviren.carbon.provider.network.interactor.meeting;

public class MeetingInteractorImpl implements MeetingInteractor {
}
