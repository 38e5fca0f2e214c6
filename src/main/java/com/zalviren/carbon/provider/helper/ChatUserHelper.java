package com.zalviren.carbon.provider.helper;

import com.zalviren.carbon.model.chatkit.ChatUser;
import com.zalviren.carbon.model.chatkit.entity.Image;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.provider.manager.session.SessionManager;

/**
 * Chat participants made from users.
 */
public final class ChatUserHelper {

    private ChatUserHelper() {
    }

    public static ChatUser fromId(long userId) {
        return new ChatUser(userId);
    }

    /**
     * The signed-in user as a chat participant, named and pictured from the current profile.
     */
    public static ChatUser initCurrentUser() {
        User currentUser = SessionManager.getCurrentUser();
        Profile profile = currentUser.getProfile();
        ChatUser chatUser = fromId(currentUser.getId());
        chatUser.setName(profile.getFullName());
        chatUser.setAvatar(new Image(profile.getPictureUrl()));
        return chatUser;
    }
}
