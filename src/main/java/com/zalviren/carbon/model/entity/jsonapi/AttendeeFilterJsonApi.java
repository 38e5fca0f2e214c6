package com.zalviren.carbon.model.entity.jsonapi;

import com.squareup.moshi.Json;

import java.util.ArrayList;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * JSON:API resource "attendee_filters": how many attendees a set of groups holds (group id -1
 * stands for attendees without a group).
 */
@JsonApi(type = "attendee_filters")
public class AttendeeFilterJsonApi extends Resource {

    private int count;

    @Json(name = "filtered_group_ids")
    private ArrayList<Long> filteredGroupIdList = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public ArrayList<Long> getFilteredGroupIdList() {
        return filteredGroupIdList;
    }
}
