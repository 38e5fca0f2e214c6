/*
 * Shows an alert listing the sessions that conflict with one the user tried to join.
 * Builder.show() copies its values onto a new fragment, turns each session into its name, stores
 * title, description, timezone and names in the fragment's arguments, and shows the fragment on
 * the current activity's support fragment manager. onCreateDialog rebuilds the message from those
 * arguments. The text can therefore still be built when the framework recreates the fragment and
 * its plain fields are back at their defaults.
 */
package com.zalviren.carbon.view.home.pages.events.conflict.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.ConflictedSession;
import com.drarerex.frame.provider.manager.FrameActivityManager;

import java.util.ArrayList;

/**
 * Tells the user which sessions overlap the one they tried to join.
 */
public class SessionConflictDialogFragment extends DialogFragment {

  /**
   * Tag the dialog is added under in the fragment manager.
   */
  private static final String TAG = "SessionConflictDialogFragment";
  private static final String ARG_TITLE = "title";
  private static final String ARG_DESCRIPTION = "description";
  private static final String ARG_SESSION_NAMES = "session_names";
  private static final String ARG_TIMEZONE = "timezone";

  private String title;
  private String description;
  private ArrayList<ConflictedSession> sessionList = new ArrayList<>();
  private String timezone;

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Bundle args = getArguments();
    ArrayList<String> sessionNames = null;
    if (args != null) {
      title = args.getString(ARG_TITLE);
      description = args.getString(ARG_DESCRIPTION);
      timezone = args.getString(ARG_TIMEZONE);
      sessionNames = args.getStringArrayList(ARG_SESSION_NAMES);
    }
    // The message starts with the description, or with nothing when there is none, and each name
    // goes on its own line. For example, description Overlaps: with names A and B gives Overlaps:,
    // then A, then B on separate lines.
    StringBuilder message = new StringBuilder(description != null ? description : "");
    if (sessionNames != null) {
      for (String name : sessionNames) {
        message.append("\n").append(name);
      }
    } else {
      // Reached only when the arguments hold no name list. A fragment from Builder.show() always
      // has one, even if empty. This path reads the field list instead, which is empty after
      // recreation.
      for (ConflictedSession session : sessionList) {
        message.append("\n").append(session.getName());
      }
    }
    return new AlertDialog.Builder(requireContext())
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.ok, null)
        .create();
  }

  public static class Builder {

    private String title;
    private String description;
    private ArrayList<ConflictedSession> sessionList;
    private String timezone;

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setDescription(String description) {
      this.description = description;
      return this;
    }

    public Builder setSessionList(ArrayList<ConflictedSession> sessionList) {
      this.sessionList = sessionList;
      return this;
    }

    public Builder setTimezone(String timezone) {
      this.timezone = timezone;
      return this;
    }

    public SessionConflictDialogFragment show() {
      SessionConflictDialogFragment fragment = new SessionConflictDialogFragment();
      fragment.title = title;
      fragment.description = description;
      ArrayList<String> sessionNames = new ArrayList<>();
      if (sessionList != null) {
        fragment.sessionList = sessionList;
        for (ConflictedSession session : sessionList) {
          // String.valueOf turns a null name into the text null rather than a null list entry.
          sessionNames.add(String.valueOf(session.getName()));
        }
      }
      fragment.timezone = timezone;
      Bundle args = new Bundle();
      args.putString(ARG_TITLE, title);
      args.putString(ARG_DESCRIPTION, description);
      args.putString(ARG_TIMEZONE, timezone);
      args.putStringArrayList(ARG_SESSION_NAMES, sessionNames);
      fragment.setArguments(args);
      // Needs FrameActivityManager to hold a current activity at the moment of the call.
      fragment.show(FrameActivityManager.getInstance().getCurrentActivity().getSupportFragmentManager(), TAG);
      return fragment;
    }
  }
}
