// Stand-in for the LinkedIn SDK sign-in behind LinkedInAuthInteractor (the LinkedIn SDK is not served):
// one member (Lena Link) whose photo URL is given when it is made; signing in always yields that member, and
// there is no LinkedIn session to end.
package com.zalviren.carbon.provider.manager.linkedin;

import com.zalviren.carbon.model.entity.LinkedInUser;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public class LinkedInAuthInteractorImpl implements LinkedInAuthInteractor {

    private final String memberPictureUrl;

    /**
     * @param memberPictureUrl the member's photo URL; null for a member without a photo
     */
    public LinkedInAuthInteractorImpl(String memberPictureUrl) {
        this.memberPictureUrl = memberPictureUrl;
    }

    @Override
    public Completable logout() {
        return Completable.complete();
    }

    @Override
    public Single<String> retrievePhoto() {
        return Single.fromCallable(() -> {
            if (memberPictureUrl == null) {
                throw new IllegalStateException("The LinkedIn member has no photo");
            }
            return memberPictureUrl;
        });
    }

    @Override
    public Single<LinkedInUser> signIn() {
        return Single.fromCallable(() -> {
            LinkedInUser member = new LinkedInUser();
            member.setUid("linkedin-lena");
            member.setFirstName("Lena");
            member.setLastName("Link");
            member.setEmail("lena@example.com");
            member.setPictureUrl(memberPictureUrl);
            return member;
        });
    }
}
