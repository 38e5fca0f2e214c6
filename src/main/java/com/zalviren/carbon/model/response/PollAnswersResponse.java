package com.zalviren.carbon.model.response;

import com.zalviren.carbon.model.entity.PollAnswer;

import java.util.ArrayList;

/**
 * The user's poll answers as answered by the server.
 */
public class PollAnswersResponse {

    private final ArrayList<PollAnswer> pollAnswers;

    public PollAnswersResponse(ArrayList<PollAnswer> pollAnswers) {
        this.pollAnswers = pollAnswers;
    }

    public ArrayList<PollAnswer> getPollAnswers() {
        return pollAnswers;
    }
}
