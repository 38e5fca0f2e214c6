package com.zalviren.carbon.provider.network.interactor.shake;

import com.zalviren.carbon.model.entity.ShakerUser;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

/**
 * Shake-to-connect: the server picks the room of a place, the room (realtime database) holds who
 * shook there.
 */
public interface ShakeInteractor {

    /**
     * Joins the shake room of this place and gives the other users in it.
     */
    Single<List<ShakerUser>> shake(double latitude, double longitude);
}
