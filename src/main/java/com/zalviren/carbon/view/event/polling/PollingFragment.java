/*
 * Asks for the poll list once the view exists and builds one vertical row per poll inside
 * linear_polls. showPoll draws a poll into its own row. vote sends an answer and redraws that same
 * row from the server's reply, so only the voted poll changes. Both requests are added as
 * disposables, and their results are handled on the main thread.
 */
package com.zalviren.carbon.view.event.polling;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Poll;
import com.zalviren.carbon.model.entity.PollOption;
import com.zalviren.carbon.model.entity.PollResult;
import com.zalviren.carbon.model.response.PollListResponse;
import com.zalviren.carbon.model.response.PollResponse;
import com.zalviren.carbon.view.event.BaseStreamPageFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * The polls of a session or live stream: each poll's question and its options with their vote
 * counts; a tap on an option votes for it, and the poll then shows the counts the server answers
 * with.
 */
public class PollingFragment extends BaseStreamPageFragment {

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_polling;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout linearPolls = view.findViewById(R.id.linear_polls);
        addDisposable(eventInteractor.getPollList(eventId, componentId, sessionId, liveStreamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<PollListResponse>(this) {
                    @Override
                    public void onSuccess(PollListResponse response) {
                        for (Poll poll : response.getPolls()) {
                            LinearLayout linearPoll = new LinearLayout(getContext());
                            linearPoll.setOrientation(LinearLayout.VERTICAL);
                            linearPolls.addView(linearPoll);
                            // The row is added to the screen before showPoll fills it, and the
                            // option listeners keep a reference to it, so a vote can later redraw
                            // it in place.
                            showPoll(poll, linearPoll);
                        }
                    }
                }));
    }

    private void showPoll(Poll poll, LinearLayout linearPoll) {
        // Clearing first lets vote call this again on the same row: the new question and option
        // rows replace the old ones instead of stacking under them.
        linearPoll.removeAllViews();
        TextView textQuestion = new TextView(getContext());
        textQuestion.setText(poll.getQuestion());
        linearPoll.addView(textQuestion);
        for (PollOption option : poll.getOptions()) {
            // An option with no matching result keeps a count of 0, and if several results share
            // its id the last one wins. Example: results (option 3, 5) and (option 7, 2) give
            // option 7 a count of 2 and option 4 a count of 0.
            int count = 0;
            for (PollResult result : poll.getResults()) {
                if (result.getOptionId() == option.getId()) {
                    count = result.getCount();
                }
            }
            TextView textOption = new TextView(getContext());
            textOption.setText(getString(R.string.poll_option_count, option.getValue(), count));
            textOption.setOnClickListener(v -> vote(poll.getId(), option.getId(), linearPoll));
            linearPoll.addView(textOption);
        }
    }

    /**
     * Nothing changes on screen before the reply, and each tap sends its own request; on success
     * the row is rebuilt from the poll in the response, counts included.
     */
    private void vote(long pollId, long optionId, LinearLayout linearPoll) {
        addDisposable(eventInteractor.submitPollAnswer(eventId, componentId, sessionId, liveStreamId, pollId, optionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<PollResponse>(this) {
                    @Override
                    public void onSuccess(PollResponse response) {
                        showPoll(response.getPoll(), linearPoll);
                    }
                }));
    }

    /**
     * Names PollingFragment as the class the inherited stream page builder creates.
     */
    public static class Builder extends BaseStreamPageFragment.Builder<Builder, PollingFragment> {

        @Override
        protected Class<PollingFragment> initClass() {
            return PollingFragment.class;
        }
    }
}
