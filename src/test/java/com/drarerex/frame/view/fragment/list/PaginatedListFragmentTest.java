/*
 * Hosts a paginated list fragment in a Robolectric activity with a presenter that serves pages
 * from a counter, then checks paging and in-place list edits. Setup adds the fragment and idles
 * the main looper so the first page is in the adapter before each test, and each later load is
 * likewise followed by an idle. The fragment builds its own view tree in code and hands its
 * layout, recycler, adapter and presenter to the base class through the init methods.
 */
package com.drarerex.frame.view.fragment.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerex.frame.R;
import com.drarerex.frame.core.FrameApp;
import com.drarerex.frame.provider.adapter.BaseRecyclerAdapter;
import com.drarerex.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;
import com.drarerex.frame.view.activity.SimpleActivity;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragment;
import com.drarerex.frame.view.fragment.list.paginated.BasePaginatedListFragmentPresenterImpl;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.rxjava3.core.Single;

/**
 * A paginated list fragment hosted in an activity: attaching loads the first page, scrolling to
 * the end adds the next one until the data is finished, and the view adds, replaces and removes
 * items in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApp.class)
public class PaginatedListFragmentTest {

    /**
     * Empty marker types give the base class's generic view and presenter parameters concrete
     * types.
     */
    interface NameListView extends BaseListFragmentView<String> {
    }

    interface NameListPresenter extends BaseListFragmentPresenter {
    }

    /** Serves two pages; the second has no next page. */
    static class NamePresenter extends BasePaginatedListFragmentPresenterImpl<String, NameListView> implements NameListPresenter {
        /**
         * Counts loads: the first call serves page one, and the second serves the last page.
         */
        int pagesServed;

        @Override
        protected Single<ArrayList<String>> getLoadMoreTask() {
            // fromCallable runs the lambda at subscription, not when the Single is built, so
            // pagesServed counts loads that actually ran.
            return Single.fromCallable(() -> {
                pagesServed++;
                // The first call sets the next-page URL; the second clears it, and the tests
                // expect no more data after that page.
                setDynamicUrl(pagesServed == 1 ? "names?page=2" : null);
                return pagesServed == 1 ? list("Ada", "Alan") : list("Grace");
            });
        }
    }

    static class NameHolder extends BaseRecyclerViewHolder {
        NameHolder(View itemView) {
            super(itemView);
        }
    }

    static class NameAdapter extends BaseRecyclerAdapter<String, NameHolder> {
        @Override
        protected NameHolder initViewHolder(ViewGroup viewGroup, int viewType) {
            // A bare TextView is enough for an item, since binding only sets its text.
            return new NameHolder(new TextView(viewGroup.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull NameHolder holder, int position) {
            ((TextView) holder.itemView).setText(itemList.get(position));
        }
    }

    public static class NameListFragment extends BasePaginatedListFragment<String, RecyclerView, NameAdapter, NameListView, NameListPresenter>
            implements NameListView {
        final NamePresenter namePresenter = new NamePresenter();
        private MultiStateFrameLayout stateLayout;
        private RecyclerView recyclerView;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The multi-state layout wraps the recycler, so the base class can switch between the
            // content and no-data states around it.
            stateLayout = new MultiStateFrameLayout(inflater.getContext());
            recyclerView = new RecyclerView(inflater.getContext());
            stateLayout.addView(recyclerView);
            return stateLayout;
        }

        @Override
        protected int initLayoutId() {
            return 0;
        }

        /** As a scroll to the end does. */
        void loadMore() {
            // Triggers the same load as reaching the end of the list, without laying out or
            // scrolling the recycler.
            getSimpleEndlessScrollListener().loadMore();
        }

        @Override
        protected NameListView initBaseView() {
            // The fragment is its own view, so the presenter reports straight back to it.
            return this;
        }

        @Override
        protected NameListPresenter initPresenter() {
            // Returns the field so the tests read pagesServed and isMoreDataFinished on the same
            // instance the fragment uses.
            return namePresenter;
        }

        @Override
        protected MultiStateFrameLayout initMultiStateLayout() {
            return stateLayout;
        }

        @Override
        protected RecyclerView initRecyclerView() {
            return recyclerView;
        }

        @Override
        protected NameAdapter initRecyclerAdapter() {
            return new NameAdapter();
        }
    }

    public static class HostActivity extends SimpleActivity {
        @Override
        protected int initLayoutId() {
            return R.layout.layout_multi_state;
        }
    }

    private NameListFragment fragment;

    @Before
    public void setUp() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        fragment = new NameListFragment();
        // android.R.id.content is the activity's root content container; commitNow attaches the
        // fragment before this call returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work posted to the main looper, so the first page reaches the adapter before a test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a mutable ArrayList, matching the presenter's page type; Arrays.asList alone gives a
     * fixed-size list.
     */
    private static ArrayList<String> list(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    @Test
    public void firstPageFillsAndFurtherPagesAreAddedUntilFinished() {
        assertEquals(list("Ada", "Alan"), fragment.listadapter.getItemList());
        assertEquals(MultiStateFrameLayout.STATE_CONTENT, fragment.getViewState());

        fragment.loadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list("Ada", "Alan", "Grace"), fragment.listadapter.getItemList());
        // The second page cleared the next-page URL, so no further page is expected.
        assertTrue(fragment.namePresenter.isMoreDataFinished());

        // A load request after the data is finished must not run the task again, so pagesServed
        // stays 2 and the item count stays 3.
        fragment.loadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.namePresenter.pagesServed);
        assertEquals(3, fragment.getItemCount());
    }

    @Test
    public void addsReplacesAndRemovesItems() {
        // One name is added after the first page's two and one before them, giving four items in
        // that order.
        fragment.addItemList(list("Linus"));
        fragment.addItemListToStart(list("Barbara"));
        assertEquals(list("Barbara", "Ada", "Alan", "Linus"), fragment.listadapter.getItemList());

        // An item equal to one in the list is found and updated; a name not in the list makes
        // updateItem return false.
        assertTrue(fragment.updateItem("Alan", true));
        assertFalse(fragment.updateItem("Edsger"));
        // fillItemList replaces the whole list instead of appending to it.
        fragment.fillItemList(list("Margaret", "Katherine"));
        assertEquals(list("Margaret", "Katherine"), fragment.listadapter.getItemList());

        // Filling with an empty list switches the layout to the no-data state.
        fragment.fillItemList(list());
        assertEquals(MultiStateFrameLayout.STATE_NO_DATA, fragment.getViewState());
    }
}
