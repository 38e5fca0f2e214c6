/*
 * Lists one event's saved search queries as tappable text rows, newest first, read once from Realm
 * when the view is created. Each row passes its history record to the listener given to the
 * builder; with no listener, a tap does nothing. The event id and listener are plain fields set by
 * the builder.
 */
package com.zalviren.carbon.view.home.pages.events.landing.search.history;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.model.entity.SearchHistory;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.view.base.BasePresenter;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.BaseFragment;

import io.realm.Realm;
import io.realm.Sort;

/**
 * The past queries of one event, newest first; tapping one hands it to the item click listener.
 */
public class GlobalSearchHistoryFragment extends BaseFragment<BaseView, BasePresenter> implements BaseView {

  /**
   * Filled by the generated view binding; each history row is appended here.
   */
  @BindView(R.id.linear_search_history)
  protected LinearLayout linearSearchHistory;

  private long eventId;
  private BaseRecyclerAdapter.ItemClickListener<SearchHistory> itemClickListener;

  @Override
  protected int initLayoutId() {
    return R.layout.fragment_search_history;
  }

  @Override
  protected BaseView initBaseView() {
    return this;
  }

  @Override
  protected BasePresenter initPresenter() {
    return null;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // try-with-resources closes the Realm instance after the loop. copyFromRealm makes unmanaged
    // copies, so the click handlers can still read each record after the close.
    try (Realm realm = Realm.getDefaultInstance()) {
      for (SearchHistory history : realm.copyFromRealm(realm.where(SearchHistory.class)
          .equalTo("eventId", eventId).sort("searchDate", Sort.DESCENDING).findAll())) {
        // The row is inflated against the list with attachToRoot false, so its layout params
        // apply, and then added explicitly. The item layout's root must be a TextView.
        TextView textQuery = (TextView) getLayoutInflater().inflate(R.layout.item_search_history,
            linearSearchHistory, false);
        textQuery.setText(history.getQuery());
        textQuery.setOnClickListener(v -> {
          if (itemClickListener != null) {
            itemClickListener.onItemClicked(history);
          }
        });
        linearSearchHistory.addView(textQuery);
      }
    }
  }

  public static class Builder extends BaseFragment.CoreBuilder<Builder, GlobalSearchHistoryFragment> {

    private long eventId;
    private BaseRecyclerAdapter.ItemClickListener<SearchHistory> itemClickListener;

    public Builder eventId(long eventId) {
      this.eventId = eventId;
      return this;
    }

    public Builder itemItemClickListener(BaseRecyclerAdapter.ItemClickListener<SearchHistory> itemClickListener) {
      this.itemClickListener = itemClickListener;
      return this;
    }

    @Override
    public GlobalSearchHistoryFragment build() {
      GlobalSearchHistoryFragment fragment = super.build();
      fragment.eventId = eventId;
      fragment.itemClickListener = itemClickListener;
      return fragment;
    }

    @Override
    protected Class<GlobalSearchHistoryFragment> initClass() {
      return GlobalSearchHistoryFragment.class;
    }
  }
}
