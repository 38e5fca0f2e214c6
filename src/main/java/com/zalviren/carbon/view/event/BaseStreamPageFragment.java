/*
 * The builder writes the page's ids both into the new fragment's fields and into its arguments
 * bundle. onCreate reads them back from the bundle, so a recreated fragment gets them again.
 * onViewCreated looks up the component to derive the event id. The fragment serves as its own view
 * and has no presenter, and initDagger takes the event interactor from the home component.
 */
package com.zalviren.carbon.view.event;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarerex.frame.view.base.BasePresenter;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.network.interactor.event.EventInteractor;
import com.zalviren.carbon.view.home.HomeActivity;

/**
 * A page of a session's or live stream's Q&A or polls (the component's own when neither id is
 * given): it holds the ids the event interactor takes for them, the event's from its component.
 */
public abstract class BaseStreamPageFragment extends BaseFragment<BaseView, BasePresenter> implements BaseView {

    /**
     * Stays 0 unless the builder or the arguments set it.
     */
    protected long componentId;
    /**
     * Null means no session was given. The Long type keeps that apart from an id of 0.
     */
    protected Long sessionId;
    protected Long liveStreamId;
    protected long eventId;
    protected EventInteractor eventInteractor;

    private static final String ARG_COMPONENT_ID = "arg_component_id";
    private static final String ARG_SESSION_ID = "arg_session_id";
    private static final String ARG_LIVE_STREAM_ID = "arg_live_stream_id";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // If the key is missing, the value already in the field (set by the builder) is kept
            // rather than replaced with 0.
            componentId = args.getLong(ARG_COMPONENT_ID, componentId);
            // getLong alone would return 0 for a missing key. Checking containsKey keeps an id the
            // builder left null as null after recreation.
            sessionId = args.containsKey(ARG_SESSION_ID) ? args.getLong(ARG_SESSION_ID) : null;
            liveStreamId = args.containsKey(ARG_LIVE_STREAM_ID) ? args.getLong(ARG_LIVE_STREAM_ID) : null;
        }
        // The ids are read before super.onCreate, so they are set before anything the base class
        // runs there.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDagger() {
        eventInteractor = HomeActivity.getHomeControllerComponent().eventInteractor();
    }

    @Override
    protected BaseView initBaseView() {
        return this;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is created, because initBaseView returns the fragment itself as the view.
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Component component = ComponentHelper.getComponent(componentId);
        // If the component cannot be found, eventId becomes 0.
        eventId = component != null ? component.getEventId() : 0;
    }

    /**
     * B is the concrete builder's own type, so chained calls made in subclasses keep returning the
     * subclass builder. That is why each setter casts this to B.
     */
    public abstract static class Builder<B extends Builder<B, F>, F extends BaseStreamPageFragment>
            extends BaseFragment.CoreBuilder<B, F> {

        private long componentId;
        private Long sessionId;
        private Long liveStreamId;

        @SuppressWarnings("unchecked")
        public B componentId(long componentId) {
            this.componentId = componentId;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B sessionId(@Nullable Long sessionId) {
            this.sessionId = sessionId;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B liveStreamId(@Nullable Long liveStreamId) {
            this.liveStreamId = liveStreamId;
            return (B) this;
        }

        @Override
        public F build() {
            F fragment = super.build();
            fragment.componentId = componentId;
            fragment.sessionId = sessionId;
            fragment.liveStreamId = liveStreamId;
            // A base build may already have put arguments on the fragment. They are reused so
            // these keys are added beside them, and a new bundle is made only when none exists.
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
                fragment.setArguments(args);
            }
            // componentId is always written. The two nullable ids are written only when set, so an
            // absent id stays absent when onCreate reads it back.
            args.putLong(ARG_COMPONENT_ID, componentId);
            if (sessionId != null) {
                args.putLong(ARG_SESSION_ID, sessionId);
            }
            if (liveStreamId != null) {
                args.putLong(ARG_LIVE_STREAM_ID, liveStreamId);
            }
            return fragment;
        }
    }
}
