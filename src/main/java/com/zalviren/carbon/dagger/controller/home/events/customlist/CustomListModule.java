package com.zalviren.carbon.dagger.controller.home.events.customlist;

@dagger.Module
public class CustomListModule {
}
