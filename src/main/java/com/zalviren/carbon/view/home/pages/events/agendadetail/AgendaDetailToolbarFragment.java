package com.zalviren.carbon.view.home.pages.events.agendadetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaModule;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.agendadetail.AgendaDetailModule;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.DescriptionView;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * Session detail screen: the session's name, day and time in the event's timezone, place and
 * overview. Only the session id survives recreation; the session is then read again.
 */
public class AgendaDetailToolbarFragment extends BaseToolbarFragment<AgendaDetailToolbarView, AgendaDetailToolbarPresenter>
        implements AgendaDetailToolbarView {
    @Inject
    protected AgendaDetailToolbarPresenter presenter;
    @Inject
    protected CarbonTelemetryListener telemetry;
    @Nullable
    private AgendaSubComponent agendaSubComponent;
    private Session session;
    private long sessionId;
    private long eventId;
    private String timezone;

    @Override
    protected AgendaDetailToolbarPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected AgendaDetailToolbarView initBaseView() {
        return this;
    }

    @Override
    protected void initDagger() {
        super.initDagger();
        if (agendaSubComponent == null) {
            agendaSubComponent = EventLandingFragment.getEventLandingSubComponent()
                    .createAgendaSubComponent(new AgendaModule());
        }
        agendaSubComponent.createAgendaDetailSubComponent(new AgendaDetailModule()).inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_agenda_detail;
    }

    @Override
    protected int initNavigationIconRes() {
        toolbar.setNavigationContentDescription(R.string.accessibility_back);
        return R.drawable.ic_arrow_back;
    }

    @Override
    protected String initToolbarTitle() {
        return "";
    }

    @Override
    public void onNavigationClick() {
        super.onNavigationClick();
        activityBackPress();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (session != null) {
            setupView(session);
        } else {
            presenter.fetchSession(sessionId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (session != null) {
            telemetry.trackSessionView(session);
        }
    }

    @Override
    public void updateSession(Session session) {
        this.session = session;
        setupView(session);
    }

    private void setupView(Session session) {
        View view = getView();
        ((TextView) view.findViewById(R.id.text_name)).setText(session.getName());
        ((TextView) view.findViewById(R.id.text_time)).setText(
                DateHelper.formatDate(session.getStartTime(), "EEEE, MMMM d", timezone) + "\n"
                        + DateHelper.formatTime(session.getStartTime(), "h:mm aaa", timezone) + " - "
                        + DateHelper.formatTime(session.getEndTime(), "h:mm aaa", timezone));
        Region region = session.getRegion();
        TextUtilsFrame.setTextOrHide(region != null ? region.getName() : null, view.findViewById(R.id.text_location));
        String overview = session.getOverview();
        DescriptionView descriptionView = view.findViewById(R.id.descriptionView);
        descriptionView.setVisibility(TextUtilsFrame.isNotEmpty(overview) ? View.VISIBLE : View.GONE);
        if (TextUtilsFrame.isNotEmpty(overview)) {
            descriptionView.b(overview);
        }
    }

    @Override
    protected List<VariableHolder> willSaveVariables() {
        List<VariableHolder> variableHolderList = super.willSaveVariables();
        variableHolderList.add(new VariableHolder(sessionId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object sessionId) {
                AgendaDetailToolbarFragment.this.sessionId = (Long) sessionId;
            }
        }));
        variableHolderList.add(new VariableHolder(eventId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object eventId) {
                AgendaDetailToolbarFragment.this.eventId = (Long) eventId;
            }
        }));
        variableHolderList.add(new VariableHolder(timezone, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object timezone) {
                AgendaDetailToolbarFragment.this.timezone = (String) timezone;
            }
        }));
        return variableHolderList;
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, AgendaDetailToolbarFragment> {
        @Nullable
        private AgendaSubComponent agendaSubComponent;
        private Session session;
        private String timezone;
        private long eventId;

        @Override
        protected Class<AgendaDetailToolbarFragment> initClass() {
            return AgendaDetailToolbarFragment.class;
        }

        /**
         * Values are set straight on the built instance; the session id is what survives a save
         * and restore.
         */
        @Override
        public AgendaDetailToolbarFragment build() {
            AgendaDetailToolbarFragment fragment = super.build();
            fragment.agendaSubComponent = agendaSubComponent;
            fragment.session = session;
            fragment.sessionId = session.getId();
            fragment.timezone = timezone;
            fragment.eventId = eventId;
            return fragment;
        }

        public Builder agendaSubComponent(@Nullable AgendaSubComponent agendaSubComponent) {
            this.agendaSubComponent = agendaSubComponent;
            return this;
        }

        public Builder session(Session session) {
            this.session = session;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }
    }
}
