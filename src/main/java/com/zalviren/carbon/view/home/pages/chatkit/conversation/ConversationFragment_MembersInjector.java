/*
 * Static helpers that write a ConversationFragment's Firestore and Firebase Storage interactor
 * fields straight from the instances passed in. The private constructor means the class is never
 * instantiated.
 */
package com.zalviren.carbon.view.home.pages.chatkit.conversation;

import com.zalviren.carbon.provider.manager.firebase.storage.FirebaseStorageInteractor;
import com.zalviren.carbon.provider.manager.firestore.FirestoreInteractor;

public final class ConversationFragment_MembersInjector {

  private ConversationFragment_MembersInjector() {
  }

  public static void injectFirestoreInteractor(ConversationFragment instance,
      FirestoreInteractor firestoreInteractor) {
    // The field is assigned as given, with no null check.
    instance.firestoreInteractor = firestoreInteractor;
  }

  public static void injectFirebaseStorageInteractor(ConversationFragment instance,
      FirebaseStorageInteractor firebaseStorageInteractor) {
    instance.firebaseStorageInteractor = firebaseStorageInteractor;
  }
}
