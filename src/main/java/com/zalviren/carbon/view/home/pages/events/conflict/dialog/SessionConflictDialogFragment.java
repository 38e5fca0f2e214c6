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

  private static final String TAG = "SessionConflictDialogFragment";

  private String title;
  private String description;
  private ArrayList<ConflictedSession> sessionList = new ArrayList<>();
  private String timezone;

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    StringBuilder message = new StringBuilder(description != null ? description : "");
    for (ConflictedSession session : sessionList) {
      message.append("\n").append(session.getName());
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
      if (sessionList != null) {
        fragment.sessionList = sessionList;
      }
      fragment.timezone = timezone;
      fragment.show(FrameActivityManager.getInstance().getCurrentActivity().getSupportFragmentManager(), TAG);
      return fragment;
    }
  }
}
