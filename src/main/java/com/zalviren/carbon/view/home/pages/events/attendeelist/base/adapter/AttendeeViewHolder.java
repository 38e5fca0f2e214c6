/*
 * Row holder for one attendee. Adapters fill its public view fields directly, and a nested
 * horizontal list shows the attendee's groups through the holder's own GroupAdapter. swapGroups is
 * meant to be called on every bind so that a recycled holder shows the current attendee's groups.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.Group;
import com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter.group.GroupAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AttendeeViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.image_avatar)
    public ImageView imageAvatar;

    @BindView(R.id.text_name)
    public TextView textFullName;

    @BindView(R.id.text_title)
    public TextView textTitle;

    @BindView(R.id.text_company)
    public TextView textCompany;

    @BindView(R.id.text_add_check)
    public TextView textAddCheck;

    @BindView(R.id.linear_attendee_friend)
    public LinearLayout linearAttendeeFriend;

    @BindView(R.id.text_added_date)
    public TextView textAddedDate;

    @BindView(R.id.image_one_to_one)
    public ImageView imageOneToOne;

    @BindView(R.id.image_favorite)
    public ImageView imageFavorite;

    @BindView(R.id.image_note)
    public ImageView imageNote;

    @BindView(R.id.recycler_group_list)
    protected RecyclerView recyclerGroupList;

    /**
     * One adapter per holder, created with the holder and reused across binds.
     */
    private final GroupAdapter groupAdapter = new GroupAdapter();

    public AttendeeViewHolder(View itemView) {
        super(itemView);


        // recyclerGroupList is used immediately after super(itemView), so the views must already
        // be bound when super returns; otherwise this line would fail.
        Context context = itemView.getContext();

        recyclerGroupList.setLayoutManager(
                new LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false)
        );
        recyclerGroupList.setAdapter(groupAdapter);
    }

    public void swapGroups(List<Group> groups) {

        // When the check on groups passes, a copy of the list goes to the adapter and the row is
        // shown. Otherwise the row is hidden and the adapter is cleared, so a recycled holder does
        // not keep the previous attendee's groups.
        if (ListUtils.n(groups)) {
            // The copy keeps the adapter from sharing the caller's list.
            groupAdapter.swapItems(new ArrayList<>(groups));
            recyclerGroupList.setVisibility(View.VISIBLE);

        } else {
            recyclerGroupList.setVisibility(View.GONE);
            groupAdapter.swapItems(new ArrayList<>());
        }
    }
}
