/*
 * Checks how the worker observers turn a failed Single or Completable into what a view shows: a
 * network failure, an auth failure, a failure carrying its own message and any other failure each
 * give a different snackbar or dialog, constructor flags can silence each kind, and onEnd runs
 * after both completion and failure. A recording view captures each shown message in order, so the
 * assertions can read what was shown and in which order.
 */
package com.drarerex.frame.provider.widget;

import static org.junit.Assert.assertEquals;

import com.drarerex.frame.R;
import com.drarerex.frame.core.FrameApp;
import com.drarerex.frame.provider.utils.exception.AuthException;
import com.drarerex.frame.provider.utils.exception.OnPurposeException;
import com.drarerex.frame.view.base.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApp.class)
public class WorkerObserverErrorTest {

    /** Records what the observers show. */
    static class RecordingView implements BaseView {
        /**
         * Messages in call order, prefixed with snackbar or dialog so the two kinds of output can
         * be told apart.
         */
        final List<String> shown = new ArrayList<>();

        @Override public void onLoadState() { }
        @Override public void onContentState() { }
        @Override public void onNoDataState() { }
        @Override public void onLoadMoreState() { }
        @Override public void onRetry() { }

        @Override
        public void showSnackbarError(String message) {
            shown.add("snackbar:" + message);
        }

        @Override
        public void showInfoDialog(int titleRes, int messageRes, OnAsyncSetter<Integer> onDismiss) {
            // Records only whether the dialog shows the invalid-session message, not its text.
            shown.add("dialog:" + (messageRes == R.string.session_not_valid_message));
        }
    }

    /**
     * JUnit creates a new test-class instance for each test method, so every test starts with an
     * empty record.
     */
    private final RecordingView view = new RecordingView();

    @Test
    public void routesEachKindOfFailure() {
        // Single.error and Completable.error signal their error during subscribe, on this thread,
        // so the outcomes arrive in the order of these lines.
        Single.error(new UnknownHostException("api")).subscribe(new WorkerDisposableSingleObserver<>(view));
        Single.error(new AuthException("401")).subscribe(new WorkerDisposableSingleObserver<>(view, true));
        Single.error(new OnPurposeException("Couldn't find event")).subscribe(new WorkerDisposableSingleObserver<>(view));
        Completable.error(new IllegalStateException()).subscribe(new WorkerDisposableCompletableObserver(view));

        assertEquals(4, view.shown.size());
        assertEquals("snackbar:No internet connection.", view.shown.get(0));
        assertEquals("dialog:true", view.shown.get(1));
        assertEquals("snackbar:Couldn't find event", view.shown.get(2));
        // An exception with no special handling gets the generic snackbar.
        assertEquals("snackbar:Something went wrong. Please try again.", view.shown.get(3));
    }

    @Test
    public void flagsSilenceTheirKind() {
        // Each flag silences one kind: here the second boolean stops the network snackbar, below
        // the third stops the auth dialog, and the completable's single flag stops the generic
        // snackbar.
        Single.error(new UnknownHostException()).subscribe(new WorkerDisposableSingleObserver<>(view, true, false));
        Single.error(new AuthException("401")).subscribe(new WorkerDisposableSingleObserver<>(view, true, true, false));
        Completable.error(new IllegalStateException()).subscribe(new WorkerDisposableCompletableObserver(view, false));

        assertEquals(0, view.shown.size());
    }

    @Test
    public void onEndFollowsCompletionAndFailure() {
        int[] ends = new int[1];
        // A captured local must be effectively final, so the counter is an array element that both
        // anonymous subclasses increment.
        Completable.complete().subscribe(new WorkerDisposableCompletableObserver(view) {
            @Override
            protected void onEnd() {
                ends[0]++;
            }
        });
        Completable.error(new IllegalStateException()).subscribe(new WorkerDisposableCompletableObserver(view, false) {
            @Override
            protected void onEnd() {
                ends[0]++;
            }
        });
        // One call from the completion and one from the failure.
        assertEquals(2, ends[0]);
    }
}
