/*
 * Draws the screen either from a Session handed over by the Builder, or, after recreation, by
 * asking the presenter to fetch it by the saved id. In both cases setupView fills every part of
 * the screen and wires its clicks. Each action goes to AgendaDetailToolbarPresenter, which answers
 * through updateSession, so every answer redraws the whole screen from the new copy. eventId and
 * timezone travel unchanged into each request and each time format.
 */
package com.zalviren.carbon.view.home.pages.events.agendadetail;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaModule;
import com.zalviren.carbon.dagger.controller.home.events.agenda.AgendaSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.agendadetail.AgendaDetailModule;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.ConflictedSession;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.SessionExchange;
import com.zalviren.carbon.provider.enums.ReminderOption;
import com.zalviren.carbon.provider.helper.ComponentHelper;
import com.zalviren.carbon.provider.helper.ReminderHelper;
import com.zalviren.carbon.provider.helper.SessionHelper;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.provider.widget.RatingRowView;
import com.zalviren.carbon.view.home.pages.events.conflict.dialog.SessionConflictDialogFragment;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.builder.AlertDialogBuilder;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.helper.ShareHelper;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.DescriptionView;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.dialog.ActionItem;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Session detail screen: the session's name, day and time in the event's timezone, place and
 * overview, and the user's actions on it: join or leave (as the agenda row), the reminder of a
 * joined session, a note (toolbar), a rating (where the component enables ratings) and its live
 * stream or recording. Only the session id survives recreation; the session is then read again.
 */
public class AgendaDetailToolbarFragment extends BaseToolbarFragment<AgendaDetailToolbarView, AgendaDetailToolbarPresenter>
        implements AgendaDetailToolbarView {
    /**
     * Filled by the members injector during initDagger, and returned by initPresenter.
     */
    @Inject
    protected AgendaDetailToolbarPresenter presenter;
    @Inject
    protected CarbonTelemetryListener telemetry;
    /**
     * Null when the Builder was given none. It is also not among the saved variables. In either
     * case, initDagger builds one from the event landing subcomponent.
     */
    @Nullable
    private AgendaSubComponent agendaSubComponent;
    /**
     * Null after recreation until the presenter's fetch answers through updateSession.
     */
    private Session session;
    /**
     * Set from the session by the Builder and restored by willSaveVariables. It is the key used to
     * read the session back.
     */
    private long sessionId;
    private long eventId;
    /**
     * The timezone for every date and time on this screen, also passed to the conflict dialog.
     */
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
        // A subcomponent passed in by the Builder is reused. Otherwise one is created from the
        // event landing subcomponent and kept in the field.
        if (agendaSubComponent == null) {
            agendaSubComponent = EventLandingFragment.getEventLandingSubComponent()
                    .createAgendaSubComponent(new AgendaModule());
        }
        // A new detail subcomponent is created on each call, and it injects the presenter and
        // telemetry into this fragment.
        agendaSubComponent.createAgendaDetailSubComponent(new AgendaDetailModule()).inject(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_agenda_detail;
    }

    @Override
    protected int initNavigationIconRes() {
        // The back description is set here, alongside returning the icon.
        toolbar.setNavigationContentDescription(R.string.accessibility_back);
        return R.drawable.ic_arrow_back;
    }

    @Override
    protected int initToolbarMenuResId() {
        // This menu holds the note item that updateNoteIcon redraws.
        return R.menu.menu_agenda_detail;
    }

    @Override
    protected String initToolbarTitle() {
        // Empty, because the session name is drawn in the layout's text_name.
        return "";
    }

    /**
     * The note dialog, as the item detail's: Save sends the note, Export shares the text as typed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the note item is handled here. Every other item goes to the base toolbar handling.
        if (item.getItemId() != R.id.action_note) {
            return super.onMenuItemClick(item);
        }
        SessionExchange sessionExchange = session.getSessionExchange();
        // A one-element array is used because the listeners can only capture effectively final
        // locals. OnEditTextInputChange writes it, and the Export button reads it.
        final String[] note = {sessionExchange != null ? sessionExchange.getNote() : null};
        // The dialog is built with setCancelable(false), so it is left through one of its buttons.
        dialogManager.showDialog(new AlertDialogBuilder()
                .setTitle(ResourceHelper.getFormattedString(R.string.item_notes_title, session.getName()))
                .setPositiveButtonTextResId(R.string.save)
                .setHasEditText(true)
                .setEditTextText(note[0])
                .setEditTextHint(ResourceHelper.getString(R.string.notes))
                .setCancelable(false)
                .setOnEditTextInputPostListener(new ActionItem.OnEditTextInputPostListener() {
                    @Override
                    public void OnEditTextInputPost(String input) {
                        // A null or empty input is sent as "", never as null.
                        presenter.updateNote(eventId, session, TextUtilsFrame.isNotEmpty(input) ? input : "");
                    }

                    @Override
                    public void OnEditTextInputChange(String input) {
                        note[0] = input;
                    }
                })
                .setNeutralButtonTextResId(R.string.export)
                .setOnNeutralClickListener((dialog, which) -> ShareHelper.shareText(getBaseActivity(), note[0]))
                .setNegativeButtonTextResId(R.string.cancel)
                .setOnNegativeClickListener((dialog, which) -> {
                }));
        return true;
    }

    @Override
    public void onNavigationClick() {
        super.onNavigationClick();
        // After the base handling, the navigation click acts as a back press.
        activityBackPress();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // session is set only when this instance came from the Builder. After recreation it is
        // null, and the presenter reads it by sessionId.
        if (session != null) {
            // the user's exchange (joined, reminder, note, rating) is stored apart from the session
            setupView(SessionHelper.updateSessionFromRealm(session));
        } else {
            presenter.fetchSession(sessionId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (session != null) {
            // After recreation, session stays null until the asynchronous fetch answers, so that
            // resume goes untracked.
            telemetry.trackSessionView(session);
        }
    }

    @Override
    public void updateSession(Session session) {
        // Every presenter answer arrives here. The field takes the new copy, so later clicks and
        // dialogs act on it, and then the whole screen is drawn again.
        this.session = session;
        setupView(session);
    }

    private void setupView(Session session) {
        // The date line uses "EEEE, MMMM d", and the next line holds start and end as "h:mm aaa",
        // for example "2:00 PM - 3:30 PM". Both are formatted in the stored timezone, not the
        // device's.
        View view = getView();
        ((TextView) view.findViewById(R.id.text_name)).setText(session.getName());
        ((TextView) view.findViewById(R.id.text_time)).setText(
                DateHelper.formatDate(session.getStartTime(), "EEEE, MMMM d", timezone) + "\n"
                        + DateHelper.formatTime(session.getStartTime(), "h:mm aaa", timezone) + " - "
                        + DateHelper.formatTime(session.getEndTime(), "h:mm aaa", timezone));
        Region region = session.getRegion();
        // A missing region passes null to setTextOrHide.
        TextUtilsFrame.setTextOrHide(region != null ? region.getName() : null, view.findViewById(R.id.text_location));
        String overview = session.getOverview();
        DescriptionView descriptionView = view.findViewById(R.id.descriptionView);
        // The view is hidden for a null or empty overview, and b is called only with a non-empty
        // one.
        descriptionView.setVisibility(TextUtilsFrame.isNotEmpty(overview) ? View.VISIBLE : View.GONE);
        if (TextUtilsFrame.isNotEmpty(overview)) {
            descriptionView.b(overview);
        }
        fillJoinViews(view, session);
        View textJoinLiveStream = view.findViewById(R.id.text_join_live_stream);
        View textViewRecording = view.findViewById(R.id.text_view_recording);
        // handleStreamButtons sets both buttons from the session. The click listeners below are
        // set either way.
        SessionHelper.handleStreamButtons(session, textJoinLiveStream, textViewRecording);
        textJoinLiveStream.setOnClickListener(v -> {
            // The click is tracked before the open is attempted, so a failed open still counts as
            // a click.
            telemetry.trackSessionWatchLiveClick(session);
            presenter.openLiveData(session);
        });
        textViewRecording.setOnClickListener(v -> {
            telemetry.trackSessionWatchReplayClick(session);
            presenter.openReplayData(session);
        });
        fillRatingView(view, session);
        // The note icon is redrawn on every draw, because each note save answers through
        // updateSession.
        updateNoteIcon(session);
    }

    /**
     * The join button as the agenda row draws it, and the reminder of a joined session where the
     * component offers reminders and more than one option is left.
     */
    private void fillJoinViews(View view, Session session) {
        boolean joined = SessionHelper.isJoined(session);
        ImageView imageSessionAdd = view.findViewById(R.id.imageSessionAdd);
        // The button stays disabled while a join request is pending, so a second tap cannot send a
        // second toggle.
        imageSessionAdd.setEnabled(!session.isJoining());
        imageSessionAdd.setImageResource(joined ? R.drawable.ic_check_ok : R.drawable.ic_add_dark_grey);
        // The description follows the drawn state, so accessibility announces the action a tap
        // will perform.
        imageSessionAdd.setContentDescription(getString(joined ? R.string.accessibility_unjoin : R.string.accessibility_join));
        imageSessionAdd.setOnClickListener(v -> {
            // When a reminder may be chosen, the picked option goes on with the request. Here null
            // is passed as the dialog's second argument, whereas the reminder row passes the
            // current option.
            if (SessionHelper.shouldShowReminderDialog(session)) {
                ReminderHelper.showReminderDialog(ReminderHelper.getReminderOptions(session.getStartTime()), null,
                        this::updateJoinStatus);
            } else {
                // With no reminder dialog, the join or leave is sent with a null option.
                updateJoinStatus(null);
            }
        });

        // Computed once per draw from the start time, and reused by the reminder dialog below.
        List<ReminderOption> reminderOptions = ReminderHelper.getReminderOptions(session.getStartTime());
        // Example: a stored reminderTime of 900 seconds becomes 15 before ReminderOption.fromInt.
        // Integer division drops leftover seconds, so 90 becomes 1.
        View textReminder = view.findViewById(R.id.text_reminder);
        textReminder.setVisibility(joined && ComponentHelper.isSessionReminderEnabled(session.getComponent())
                && reminderOptions.size() > 1 ? View.VISIBLE : View.GONE);
        // the exchange keeps the reminder in seconds
        textReminder.setOnClickListener(v -> ReminderHelper.showReminderDialog(reminderOptions,
                ReminderOption.fromInt(session.getSessionExchange().getReminderTime() / 60),
                reminderOption -> presenter.updateReminder(eventId, session, reminderOption)));
    }

    private void updateJoinStatus(@Nullable ReminderOption reminderOption) {
        // The request is marked pending and the button disabled at once. It stays disabled until
        // the presenter's answer redraws the screen.
        session.setJoining(true);
        getView().findViewById(R.id.imageSessionAdd).setEnabled(false);
        // The join state is read from the session field, so that field must hold the session the
        // screen shows.
        presenter.updateJoinStatus(eventId, session, reminderOption);
    }

    /**
     * As the item detail's rating row: shown where the component enables ratings, the average
     * only where it shows averages; a tap offers the user's own rating.
     */
    private void fillRatingView(View view, Session session) {
        Component component = session.getComponent();
        RatingRowView ratingRowView = view.findViewById(R.id.rating_view);
        // A session with no component hides the rating row.
        boolean isRatingsEnabled = component != null && component.isRatingsEnabled();
        ratingRowView.setVisibility(isRatingsEnabled ? View.VISIBLE : View.GONE);
        if (isRatingsEnabled) {
            ratingRowView.setRatingBarEnabled(component.isShowAverageRating());
            ratingRowView.setRating(session.getAverageRating());
            ratingRowView.setRatingCount((int) session.getRatingCount());
            // A tap opens the dialog for the user's own rating, whatever the average shows.
            ratingRowView.setOnClickListener(v -> showRatingDialog());
        }
    }

    private void showRatingDialog() {
        // No parent is given, because the dialog's setView attaches the content.
        View content = getLayoutInflater().inflate(R.layout.dialog_session_rating, null);
        RatingBar ratingBar = content.findViewById(R.id.rating_bar_session);
        SessionExchange sessionExchange = session.getSessionExchange();
        // The bar starts at the user's saved rating, or 0 when the session has no exchange.
        ratingBar.setRating(sessionExchange != null ? sessionExchange.getRating() : 0f);
        // Save sends the bar's value at the moment of the click. Cancel sends nothing.
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.session_rating_title)
                .setView(content)
                .setPositiveButton(R.string.save, (dialog, which) -> presenter.updateRating(eventId, session, ratingBar.getRating()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void updateNoteIcon(Session session) {
        // findItem returns null when the menu has no such item, and then nothing changes.
        MenuItem item = toolbar.getMenu().findItem(R.id.action_note);
        if (item != null) {
            SessionExchange sessionExchange = session.getSessionExchange();
            // A note counts only when it is non-empty, matching the "" the note dialog sends for a
            // cleared text.
            boolean hasNote = sessionExchange != null && TextUtilsFrame.isNotEmpty(sessionExchange.getNote());
            item.setIcon(hasNote ? R.drawable.ic_note_filled : R.drawable.ic_note);
            item.setContentDescription(ResourceHelper.getString(hasNote ? R.string.accessibility_with_note : R.string.accessibility_without_note));
        }
    }

    @Override
    public void showSessionConflictDialog(String title, String message, ArrayList<ConflictedSession> sessionList) {
        // The dialog gets the same timezone that this screen uses for its times.
        new SessionConflictDialogFragment.Builder()
                .setTitle(title)
                .setDescription(message)
                .setSessionList(sessionList)
                .setTimezone(timezone)
                .show();
    }

    @Override
    protected List<VariableHolder> willSaveVariables() {
        // Saves sessionId, eventId and timezone. On restore, each setter writes its value back
        // into the field. The session itself is read again by id in onViewCreated.
        List<VariableHolder> variableHolderList = super.willSaveVariables();
        variableHolderList.add(new VariableHolder(sessionId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object sessionId) {
                // Cast back to Long, matching the boxed long handed to VariableHolder.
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

    /**
     * Collects the values to hand over. build requires session, because it calls session.getId()
     * unconditionally.
     */
    public static class Builder extends BaseFragment.CoreBuilder<Builder, AgendaDetailToolbarFragment> {
        @Nullable
        private AgendaSubComponent agendaSubComponent;
        private Session session;
        private String timezone;
        /**
         * Left at 0 when eventId is never called.
         */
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
            // The built instance's fields are written directly, including sessionId taken from the
            // session.
            AgendaDetailToolbarFragment fragment = super.build();
            fragment.agendaSubComponent = agendaSubComponent;
            fragment.session = session;
            fragment.sessionId = session.getId();
            fragment.timezone = timezone;
            fragment.eventId = eventId;
            return fragment;
        }

        /**
         * May be null. initDagger then creates the subcomponent itself.
         */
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
