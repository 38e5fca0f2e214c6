/*
 * Gives a ConversationListToolbarFragment its presenter. injectMembers takes a presenter from the
 * Provider held since construction and passes it to the static injectPresenterConversationList,
 * which writes the fragment's field. create is a factory that wraps a Provider the same way the
 * constructor does.
 */
package com.zalviren.carbon.view.home.pages.chatkit.conversation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationListToolbarFragment_MembersInjector implements MembersInjector<ConversationListToolbarFragment> {
  private final Provider<ConversationListToolbarPresenter> presenterConversationListProvider;

  public ConversationListToolbarFragment_MembersInjector(
      Provider<ConversationListToolbarPresenter> presenterConversationListProvider) {
    this.presenterConversationListProvider = presenterConversationListProvider;
  }

  public static MembersInjector<ConversationListToolbarFragment> create(
      Provider<ConversationListToolbarPresenter> presenterConversationListProvider) {
    return new ConversationListToolbarFragment_MembersInjector(presenterConversationListProvider);
  }

  @Override
  public void injectMembers(ConversationListToolbarFragment instance) {
    // Each call asks the provider again. Whether it returns a new or a shared presenter depends on
    // how the provider is bound.
    injectPresenterConversationList(instance, presenterConversationListProvider.get());
  }

  public static void injectPresenterConversationList(ConversationListToolbarFragment instance,
      ConversationListToolbarPresenter presenterConversationList) {
    instance.presenterConversationList = presenterConversationList;
  }
}
