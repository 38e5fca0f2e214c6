/*
 * Event QR component: once the view exists it asks the event interactor for the QR item of this
 * event and component, shows its image as a bitmap and wires the share button to share the item's
 * code. The fragment is its own view and has no presenter. eventId and componentId come from the
 * Builder and are kept across state saves through willSaveVariables.
 */
package com.zalviren.carbon.view.home.pages.events.qr;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.helper.ShareHelper;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.view.base.BasePresenter;
import com.drarerex.frame.view.base.BaseView;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.provider.helper.EventHelper;
import com.zalviren.carbon.view.home.HomeActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * An event's QR component: my badge, the QR image kept with the QR item, and a share of its code.
 */
public class QrItemFragment extends BaseFragment<BaseView, BasePresenter> implements BaseView {

    /**
     * Both ids are 0 unless set by the Builder or restored by the setters in willSaveVariables.
     */
    private long eventId;
    private long componentId;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_qr_item;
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
        // Results are handled on the main thread; an error shows its message in a snackbar and
        // leaves the image and the share button unset.
        addDisposable(HomeActivity.getHomeControllerComponent().eventInteractor().getQrItem(eventId, componentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(qrItem -> {
                    ((ImageView) view.findViewById(R.id.image_qr)).setImageBitmap(EventHelper.stringToBitmap(qrItem.getQrImage()));
                    // The share listener is attached only after a QR item arrives, and it shares
                    // that item's code.
                    view.findViewById(R.id.button_qr_share).setOnClickListener(v -> {
                        // Telemetry is logged before sharing, with the id fields' values at click
                        // time.
                        CarbonApp.getInstance().getAppComponent().telemetry().trackQrShare(eventId, componentId);
                        ShareHelper.shareText(getBaseActivity(), qrItem.getCode());
                    });
                }, e -> showSnackbarError(e.getMessage())));
    }

    @Override
    protected List<VariableHolder> willSaveVariables() {
        List<VariableHolder> variableHolders = super.willSaveVariables();
        // Each holder pairs the current id with a setter that casts the restored value back to
        // Long and unboxes it into the field.
        variableHolders.add(new VariableHolder(eventId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object o) {
                eventId = (Long) o;
            }
        }));
        variableHolders.add(new VariableHolder(componentId, new OnAsyncSetter<Object>() {
            @Override
            public void onObjectResult(Object o) {
                componentId = (Long) o;
            }
        }));
        return variableHolders;
    }

    public static class Builder extends BaseFragment.CoreBuilder<Builder, QrItemFragment> {

        private long eventId;
        private long componentId;

        public Builder eventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder componentId(long componentId) {
            this.componentId = componentId;
            return this;
        }

        @Override
        protected Class<QrItemFragment> initClass() {
            return QrItemFragment.class;
        }

        @Override
        public QrItemFragment build() {
            // The ids are copied after super.build(), so a Builder that skips either call leaves
            // that id at 0.
            QrItemFragment fragment = super.build();
            fragment.eventId = eventId;
            fragment.componentId = componentId;
            return fragment;
        }
    }
}
