/*
 * Keeps the question list and the input field once the view is made. It fills the list with the
 * questions the server returns, appending each at the current end. On ask it posts the trimmed
 * text and inserts the server's returned question at index 0. Both requests are disposables whose
 * results are handled on the main thread.
 */
package com.zalviren.carbon.view.event.qa;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarerex.frame.provider.widget.WorkerDisposableSingleObserver;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Question;
import com.zalviren.carbon.model.entity.jsonapi.PaginationHolder;
import com.zalviren.carbon.view.event.BaseStreamPageFragment;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * The Q&A of a session or live stream: its questions as the server lists them, and a field to
 * ask one, which then heads the list.
 */
public class QAFragment extends BaseStreamPageFragment {

    /**
     * Both fields are set in onViewCreated and read later by the request callbacks.
     */
    private LinearLayout linearQuestions;
    private EditText editQuestion;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_qa;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linearQuestions = view.findViewById(R.id.linear_questions);
        editQuestion = view.findViewById(R.id.edit_question);
        view.findViewById(R.id.button_ask).setOnClickListener(v -> askQuestion());
        // Only the items of the single holder this call returns are shown; nothing here asks for
        // another page.
        addDisposable(eventInteractor.getQaList(eventId, componentId, sessionId, liveStreamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<PaginationHolder<List<Question>>>(this) {
                    @Override
                    public void onSuccess(PaginationHolder<List<Question>> questions) {
                        for (Question question : questions.getItemList()) {
                            // Passing the current child count appends, so the questions keep the
                            // order the server sent them in.
                            addQuestion(question, linearQuestions.getChildCount());
                        }
                    }
                }));
    }

    /**
     * An empty question is not sent; the text stays in the field until the server has the question.
     */
    private void askQuestion() {
        // Trimming makes a field of only spaces count as empty, and the text sent has no leading
        // or trailing blanks.
        String question = editQuestion.getText().toString().trim();
        if (question.isEmpty()) {
            showToast(R.string.qa_empty_question);
            return;
        }
        addDisposable(eventInteractor.askQuestion(question, false, eventId, componentId, sessionId, liveStreamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkerDisposableSingleObserver<Question>(this) {
                    @Override
                    public void onSuccess(Question asked) {
                        editQuestion.setText("");
                        // Index 0 puts the new question above all those loaded from the list,
                        // whatever its place in the server's order.
                        addQuestion(asked, 0);
                    }
                }));
    }

    /**
     * The index must lie between 0 and the current child count, as LinearLayout.addView requires.
     */
    private void addQuestion(Question question, int index) {
        TextView textQuestion = new TextView(getContext());
        textQuestion.setText(question.getBody());
        linearQuestions.addView(textQuestion, index);
    }

    /**
     * Names QAFragment as the class the inherited stream page builder creates.
     */
    public static class Builder extends BaseStreamPageFragment.Builder<Builder, QAFragment> {

        @Override
        protected Class<QAFragment> initClass() {
            return QAFragment.class;
        }
    }
}
