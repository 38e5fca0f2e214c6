/*
 * Wraps the list as given; getPolls returns that same list, so changes a caller makes to it show
 * here.
 */
package com.zalviren.carbon.model.response;

import com.zalviren.carbon.model.entity.Poll;

import java.util.ArrayList;

/**
 * The polls answered by the server.
 */
public class PollListResponse {

    private final ArrayList<Poll> polls;

    public PollListResponse(ArrayList<Poll> polls) {
        this.polls = polls;
    }

    public ArrayList<Poll> getPolls() {
        return polls;
    }
}
