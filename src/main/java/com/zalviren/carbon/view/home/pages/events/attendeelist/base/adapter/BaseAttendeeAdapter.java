/*
 * Filterable recycler adapter that mixes header rows and attendee rows, chosen per position by
 * each item's list item type: 2 means an attendee row, and any other type gets a header holder.
 * Attendee rows show the avatar, name, title, company and groups. They then show either connection
 * details for friends or an action button whose text, icon and background depend on active and
 * pending state and on who sent the request. Subclasses change the layout and these resources
 * through the protected init methods. A Realm opened in the constructor and closed in
 * unbindAdapter is used to look up connections while binding.
 */
package com.zalviren.carbon.view.home.pages.events.attendeelist.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.AttendeeItem;
import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.provider.helper.ChatHelper;
import com.zalviren.carbon.provider.helper.ConnectionHelper;
import com.zalviren.carbon.provider.helper.ListItemHelper;
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl;
import com.zalviren.carbon.view.home.pages.events.agenda.adapter.HeaderViewHolder;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.adapter.BaseFilterRecyclerAdapter;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.GlideProvider;
import com.drarerex.frame.provider.utils.DateHelper;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;

import io.realm.Realm;

import java.util.ArrayList;

public class BaseAttendeeAdapter<AttendeeItemType extends AttendeeItem> extends BaseFilterRecyclerAdapter<AttendeeItemType, BaseRecyclerViewHolder> {

    private final Realm realm;
    /**
     * Passed into the date conversion of a connection's connectedAt value.
     */
    private final String timezone;

    /**
     * itemClickListener is attached to the whole row; addClickListener to the action text.
     */
    private final BaseRecyclerAdapter.ItemClickListener<AttendeeItemType> itemClickListener;
    private final BaseRecyclerAdapter.ItemClickListener<AttendeeItemType> addClickListener;

    public BaseAttendeeAdapter(String timezone, ArrayList<AttendeeItemType> attendeeList,
                               BaseRecyclerAdapter.ItemClickListener<AttendeeItemType> itemClickListener, BaseRecyclerAdapter.ItemClickListener<AttendeeItemType> addClickListener) {
        super(attendeeList);
        this.timezone = timezone;

        this.itemClickListener = itemClickListener;
        this.addClickListener = addClickListener;

        realm = Realm.getDefaultInstance();
    }

    protected synchronized CharSequence getHeaderText() {
        return ResourceHelper.u(R.string.joined_count, getTotalParticipantCount());
    }

    /**
     * Header Count
     *
     * @return participant count without headers
     */
    protected synchronized long getTotalParticipantCount() {

        // Counts over itemList, not wholeList, so the header reflects the list currently held for
        // display.
        return getItemCountAsItemType();
    }

    public int getItemCountAsItemType() {
        return ListItemHelper.getItemCountAsItemType(itemList);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own list item type, so initViewHolder and onBindViewHolder
        // switch on the same values.
        return itemList.get(position).getListItemType();
    }

    @Override
    protected BaseRecyclerViewHolder initViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            // attendee row
            case 2:
                AttendeeViewHolder attendeeViewHolder = new AttendeeViewHolder(inflateHolderView(parent, initAttendeeHolderLayoutRes()));

                ListUtils.r(attendeeViewHolder.itemView, attendeeViewHolder, itemClickListener, itemList);
                ListUtils.r(attendeeViewHolder.textAddCheck, attendeeViewHolder, addClickListener, itemList);

                return attendeeViewHolder;

            default:
                // Any type other than 2 gets a header holder. onBindViewHolder fills it only for
                // type 1; other types are left unbound.
                return new HeaderViewHolder(inflateHolderView(parent, R.layout.item_header));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder baseHolder, int position) {
        Logger.c(TAG, "onBindViewHolder() called with: holder = [" + baseHolder + "], position = [" + position + "]");

        AttendeeItemType item = itemList.get(position);
        int listItemType = item.getListItemType();

        switch (listItemType) {
            // attendee row
            case 2:
                // The cast holds because initViewHolder creates an AttendeeViewHolder for type 2.
                AttendeeViewHolder holder = (AttendeeViewHolder) baseHolder;

                Profile userProfile = item.getProfile();

                GlideProvider.l(
                        holder.imageAvatar.getContext(),
                        userProfile.getPictureUrl(),
                        holder.imageAvatar,
                        RequestOptions.circleCropTransform(),
                        new RequestOptions().placeholder(R.drawable.ic_placeholder_avatar)
                );

                holder.textFullName.setText(userProfile.getFullName());

                TextUtilsFrame.z(userProfile.getTitle(), holder.textTitle);
                TextUtilsFrame.z(userProfile.getCompany(), holder.textCompany);

                // Called on every bind so a recycled holder never keeps another attendee's groups.
                holder.swapGroups(item.getGroups());

                // The user's own profile, or an unknown one, gets neither the action button nor
                // the friend section.
                if (userProfile.isMyself() || userProfile.isUnknown()) {
                    holder.textAddCheck.setVisibility(View.GONE);
                    holder.linearAttendeeFriend.setVisibility(View.GONE);

                } else {
                    onBindAttendeeHolder(holder, item, userProfile);
                }
                break;

            // header row
            case 1:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) baseHolder;

                // The header shows the joined count of attendee rows, formatted through
                // joined_count.
                headerViewHolder.textHeader.setText(getHeaderText());
                headerViewHolder.textHeader.setAllCaps(true);
                break;
        }
    }

    protected void onBindAttendeeHolder(@NonNull AttendeeViewHolder holder, AttendeeItemType attendee, Profile profile) {

        // For friends the action button is hidden. Connection details appear only when a
        // connection for the profile is found in the local Realm; otherwise the friend section
        // stays hidden, so the row shows neither.
        if (attendee.isFriend()) {
            holder.textAddCheck.setVisibility(View.GONE);

            Connection connection = ConnectionHelper.getConnectionByProfile(realm, profile);
            if (connection != null) {

                holder.textAddedDate.setText(DateHelper.w(DateHelper.f(ChatHelper.getNowForChat()), DateHelper.g(connection.getConnectedAt(), timezone)));
                // Each icon is shown or hidden on every bind, so values from a recycled row cannot
                // leak into this one.
                holder.imageOneToOne.setVisibility(connection.hasMeeting() ? View.VISIBLE : View.GONE);
                holder.imageNote.setVisibility(connection.hasNote() ? View.VISIBLE : View.GONE);
                holder.imageFavorite.setVisibility(connection.isBookmarked() ? View.VISIBLE : View.GONE);

                holder.linearAttendeeFriend.setVisibility(View.VISIBLE);
            } else {
                holder.linearAttendeeFriend.setVisibility(View.GONE);
            }

        } else {
            holder.linearAttendeeFriend.setVisibility(View.GONE);

            // The background is chosen first. A pending request sent by the user gets the sent
            // background, and every other case gets the normal one.
            holder.textAddCheck.setBackgroundResource(initActionIconBackgroundResId(attendee));

            int textRes, drawableRes;

            // Precedence: inactive attendees always get contact; otherwise a pending request uses
            // the pending hooks; otherwise no request exists and the add hooks apply. Example:
            // active, pending and sent by the user gives sent text, the play icon and the sent
            // background. Active, pending and sent by the other side gives add with the add icon.
            if (!attendee.isActive()) {
                textRes = R.string.contact;
                drawableRes = R.drawable.ic_play_dark_grey;

            } else if (attendee.isPending()) {
                textRes = initPendingTextRes(attendee);
                drawableRes = initPendingDrawableRes(attendee);

            } else {
                textRes = initNoReqTextRes();
                drawableRes = initNoReqDrawableRes();
            }

            holder.textAddCheck.setText(textRes);
            // The drawable is placed at the start (left) position with its intrinsic size; the
            // other positions are cleared.
            holder.textAddCheck.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.j(drawableRes), null, null, null);

            holder.textAddCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Protected hooks from here down let subclasses swap the background, texts, icons and row
     * layout without changing the binding logic.
     */
    @DrawableRes
    protected int initActionIconBackgroundResId(AttendeeItemType attendee) {
        return attendee.isPending() && attendee.isSourceMyself() ?
                R.drawable.bg_rounded_attendee_action_sent :
                R.drawable.bg_rounded_attendee_action;
    }

    @StringRes
    protected int initPendingTextRes(AttendeeItemType attendee) {
        return attendee.isSourceMyself() ? R.string.sent : R.string.add;
    }

    @DrawableRes
    protected int initPendingDrawableRes(AttendeeItemType attendee) {
        return attendee.isSourceMyself() ? R.drawable.ic_play_dark_grey : R.drawable.ic_add_dark_grey;
    }

    @StringRes
    protected int initNoReqTextRes() {
        return R.string.add;
    }

    @DrawableRes
    protected int initNoReqDrawableRes() {
        return R.drawable.ic_add_dark_grey;
    }

    @LayoutRes
    protected int initAttendeeHolderLayoutRes() {
        return R.layout.item_attendee;
    }

    @Override
    public void unbindAdapter() {
        super.unbindAdapter();
        // Closed after super.unbindAdapter. Binding an attendee row after this point would query a
        // closed Realm.
        RealmInteractorImpl.closeRealmInstance(realm);
    }

    @Override
    public ArrayList<AttendeeItemType> getWholeItemList() {
        // Returns wholeList rather than itemList.
        return wholeList;
    }
}
