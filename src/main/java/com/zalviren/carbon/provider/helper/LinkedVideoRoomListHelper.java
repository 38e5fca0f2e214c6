package com.zalviren.carbon.provider.helper;

import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.VideoRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Groups the video rooms linked to an item or session by their component, for one list a
 * component.
 */
public final class LinkedVideoRoomListHelper {

    private LinkedVideoRoomListHelper() {
    }

    /**
     * The groups follow the components' order values (component ids where a component is not in
     * the map); each group keeps the rooms' order.
     */
    public static LinkedHashMap<Long, List<VideoRoom>> separateVideoRoomListByComponent(
            HashMap<Long, Component> componentMap, ArrayList<VideoRoom> videoRoomList) {
        List<VideoRoom> sortedList = new ArrayList<>(videoRoomList);
        sortedList.sort((room1, room2) -> {
            Component component1 = componentMap.get(room1.getComponentId());
            Component component2 = componentMap.get(room2.getComponentId());
            long key1 = component1 != null ? component1.getOrderValue() : room1.getComponentId();
            long key2 = component2 != null ? component2.getOrderValue() : room2.getComponentId();
            if (key1 != key2) {
                return Long.compare(key1, key2);
            }
            return Long.compare(room1.getComponentId(), room2.getComponentId());
        });
        LinkedHashMap<Long, List<VideoRoom>> map = new LinkedHashMap<>();
        for (VideoRoom videoRoom : sortedList) {
            map.computeIfAbsent(videoRoom.getComponentId(), key -> new ArrayList<>()).add(videoRoom);
        }
        return map;
    }
}
