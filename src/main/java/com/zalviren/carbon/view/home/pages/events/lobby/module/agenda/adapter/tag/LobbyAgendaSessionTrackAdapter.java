/*
 * Shows each Track of a session row as a tag. initViewHolder builds a plain TextView in code, with
 * wrap-content size and the shape_tag background. onBindViewHolder puts the track's name into it.
 * The holder wraps that TextView directly, so binding casts itemView back to TextView.
 */
package com.zalviren.carbon.view.home.pages.events.lobby.module.agenda.adapter.tag;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Track;

/**
 * The track names of a lobby session row, as tags.
 */
public class LobbyAgendaSessionTrackAdapter extends BaseRecyclerAdapter<Track, LobbyAgendaSessionTrackAdapter.TrackViewHolder> {

    @Override
    protected TrackViewHolder initViewHolder(ViewGroup viewGroup, int viewType) {
        TextView textView = new TextView(viewGroup.getContext());
        // RecyclerView.LayoutParams, because the TextView is a direct child of the RecyclerView
        // with no inflated parent.
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundResource(R.drawable.shape_tag);
        return new TrackViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(itemList.get(position).getName());
    }

    static class TrackViewHolder extends BaseRecyclerViewHolder {

        TrackViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
