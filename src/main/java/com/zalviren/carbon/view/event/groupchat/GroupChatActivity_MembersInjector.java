/*
 * Sets a GroupChatActivity's presenterGroupChat field for Dagger. create wraps a Provider of
 * GroupChatPresenter. injectMembers takes one presenter from that provider on each call and passes
 * it to injectPresenterGroupChat, the static setter that writes the field and can also be called
 * with a presenter already in hand.
 */
package com.zalviren.carbon.view.event.groupchat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupChatActivity_MembersInjector implements MembersInjector<GroupChatActivity> {
  private final Provider<GroupChatPresenter> presenterGroupChatProvider;

  public GroupChatActivity_MembersInjector(Provider<GroupChatPresenter> presenterGroupChatProvider) {
    this.presenterGroupChatProvider = presenterGroupChatProvider;
  }

  public static MembersInjector<GroupChatActivity> create(Provider<GroupChatPresenter> presenterGroupChatProvider) {
    return new GroupChatActivity_MembersInjector(presenterGroupChatProvider);
  }

  @Override
  public void injectMembers(GroupChatActivity instance) {
    injectPresenterGroupChat(instance, presenterGroupChatProvider.get());
  }

  public static void injectPresenterGroupChat(GroupChatActivity instance, GroupChatPresenter presenterGroupChat) {
    instance.presenterGroupChat = presenterGroupChat;
  }
}
