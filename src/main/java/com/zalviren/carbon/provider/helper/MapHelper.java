package com.zalviren.carbon.provider.helper;

import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.MapRegion;
import com.zalviren.carbon.model.entity.Region;

import java.util.List;

import io.realm.Realm;

/**
 * Finds where a region is drawn, to open its map at the region's marker.
 */
public final class MapHelper {

    public interface MapHelperCallback {

        void onError();

        void openMapDetail(long eventId, Region region, Map map, long mapMarkerId, String markerTitle);
    }

    private MapHelper() {
    }

    /**
     * Opens the first stored map the region is marked on, at that marker (its MapRegion), titled
     * with the region's name; a region on no stored map is an error.
     */
    public static void fetchMapDetail(Realm realm, long eventId, Region region, MapHelperCallback callback) {
        List<MapRegion> mapRegions = region.getMapRegions();
        if (mapRegions != null) {
            for (MapRegion mapRegion : mapRegions) {
                Map map = realm.where(Map.class).equalTo("id", mapRegion.getMapId()).findFirst();
                if (map != null) {
                    callback.openMapDetail(eventId, region, realm.copyFromRealm(map), mapRegion.getId(), region.getName());
                    return;
                }
            }
        }
        callback.onError();
    }
}
