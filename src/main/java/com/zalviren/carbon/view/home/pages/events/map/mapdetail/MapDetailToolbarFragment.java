/*
 * Lets the user pick one of an event's maps from a spinner and draws it in a WebView that runs a
 * local HTML page, with region shapes added through JavaScript calls. onViewCreated builds the
 * spinner and starts the page load, and each finished load asks the presenter to
 * executeMapComponent(componentId); loadMapList then fills mapList and the spinner in the same
 * order. Picking a map calls setupMapWithBounds in the page, and the page answers through the
 * "android" bridge: mapLoaded draws the regions, mapLoadFailed shows an error, and regionSelected
 * opens region details. selectedMapId and selectedRegionId are one-shot preselections, reset to -1
 * once applied.
 */
package com.zalviren.carbon.view.home.pages.events.map.mapdetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.events.landing.EventLandingSubComponent;
import com.zalviren.carbon.dagger.controller.home.events.map.MapModule;
import com.zalviren.carbon.dagger.controller.home.events.map.MapSubComponent;
import com.zalviren.carbon.model.entity.Component;
import com.zalviren.carbon.model.entity.Map;
import com.zalviren.carbon.model.entity.MapRegion;
import com.zalviren.carbon.model.entity.Region;
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.zalviren.carbon.view.home.pages.events.map.regiondetail.RegionDetailToolbarFragment;
import com.drarerex.frame.model.VariableHolder;
import com.drarerex.frame.provider.helper.Logger;
import com.drarerex.frame.provider.utils.ListUtils;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.FrameSingleObserver;
import com.drarerex.frame.provider.widget.OnAsyncSetter;
import com.drarerex.frame.provider.widget.WorkerDisposableCompletableObserver;
import com.drarerex.frame.view.fragment.BaseFragment;
import com.drarerex.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import org.json.JSONObject;

/**
 * <p>Map Detail Toolbar Fragment.</p>
 */
public class MapDetailToolbarFragment
        extends BaseToolbarFragment<MapDetailToolbarView, MapDetailToolbarPresenter>
        implements MapDetailToolbarView {
    /**
     * Asset page loaded into the WebView. Its JavaScript functions setupMapWithBounds,
     * addToGeoJSONToMap and selectRegion are called by name through runJavascriptFunction, so
     * renaming them on either side breaks the link silently.
     */
    protected static final String HTML_LOCATION = "file:///android_asset/leaflet_template.html";

    // <editor-fold desc="Member">
    @BindView(R.id.multiStateFrameLayout_map)
    protected MultiStateFrameLayout msflMapDetail;
    @BindView(R.id.spinner_maps)
    protected Spinner spinnerMap;
    @BindView(R.id.webView_map)
    protected WebView webViewMap;

    /**
     * Set by injection in initDagger and returned from initPresenter, so initPresenter gives null
     * if it runs before injection.
     */
    @Inject
    protected MapDetailToolbarPresenter mapDetailToolbarPresenter;
    @Inject
    protected CarbonTelemetryListener telemetry;

    /**
     * Set by the Builder, or fetched lazily in getEventLandingSubComponent when the Builder left
     * it null.
     */
    private EventLandingSubComponent eventLandingSubComponent;
    /**
     * Also handed to RegionDetailToolbarFragment in regionSelected. It is not saved in
     * willSaveVariables, so after a restore it is rebuilt lazily.
     */
    private MapSubComponent mapSubComponent;
    /**
     * Sent to executeMapComponent on every page load and on retry. It defaults to 0 when the
     * Builder never sets it.
     */
    private long componentId;
    private long eventId;
    private String timezone;
    /**
     * Map id to select once the list arrives; -1 means none. selectMapManually resets it to -1 on
     * first use, so later list reloads do not undo the user's own choice.
     */
    private long selectedMapId = -1;
    /**
     * Region id to highlight after the first map finishes loading; -1 means none.
     * focusOnRegionManually resets it after one use.
     */
    private long selectedRegionId = -1;

    // variable
    private ArrayAdapter<String> spinnerMapAdapter;
    /**
     * Kept index-aligned with spinnerMapAdapter, so a spinner position can be used directly as an
     * index here. loadMapList always rebuilds both together.
     */
    private final ArrayList<Map> mapList = new ArrayList<>();
    /**
     * Latest map picked in the spinner. mapLoaded reads it to draw that map's regions, so it must
     * be set before the page reports the load.
     */
    private Map chosenMap;
    // </editor-fold>

    // <editor-fold desc="Constructor">
    public MapDetailToolbarFragment() {
    }
    // </editor-fold>

    // <editor-fold desc="Override">
    @Override
    protected MapDetailToolbarPresenter initPresenter() {
        // Returns the injected field, which depends on initDagger having already run.
        return mapDetailToolbarPresenter;
    }

    @Override
    protected MapDetailToolbarView initBaseView() {
        return this;
    }
    // </editor-fold>

    // <editor-fold desc="Dagger">
    @Override
    protected void initDagger() {
        super.initDagger();
        // Injection needs the map subcomponent; when the Builder passed none, it is built from the
        // event landing subcomponent on first use.
        getMapSubComponent().inject(this);
    }
    // </editor-fold>

    // <editor-fold desc="Core">
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_map_detail_toolbar;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return msflMapDetail;
    }

    @Override
    protected int initNavigationIconRes() {
        // Gives the back arrow an accessibility label as well as supplying its icon.
        toolbar.setNavigationContentDescription(R.string.accessibility_back);
        return R.drawable.ic_arrow_back;
    }

    @Override
    protected String initToolbarTitle() {
        // Left blank until setupTitle puts the component name in.
        return "";
    }
    // </editor-fold>

    // <editor-fold desc="Life Cycle">
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupMapSelector creates spinnerMapAdapter, which loadMapList writes into, and it runs
        // before setupWebView starts the page load.
        setupMapSelector();
        setupWebView();
    }

    @SuppressWarnings("deprecation")
    private void destroyWebView() {
        try {
            if (webViewMap != null) {
                webViewMap.loadUrl("");

                ViewGroup parent = (ViewGroup) webViewMap.getParent();
                if (parent != null) {
                    parent.removeView(webViewMap);
                }

                webViewMap.removeAllViews();
                webViewMap.destroy();
                // Once this is null, the null check above turns further calls into no-ops.
                webViewMap = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "destroyWebView: ", e);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while webViewMap still refers to the bound view.
        destroyWebView();
        super.onDestroyView();
    }
    // </editor-fold>

    // <editor-fold desc="Map Sub Component">
    private EventLandingSubComponent getEventLandingSubComponent() {
        // Uses the Builder's value when present; otherwise it reads EventLandingFragment's static
        // accessor once and caches the result.
        return eventLandingSubComponent == null
                ? eventLandingSubComponent = EventLandingFragment.getEventLandingSubComponent()
                : eventLandingSubComponent;
    }

    private MapSubComponent getMapSubComponent() {
        // Creates the subcomponent with a fresh MapModule only on first call, and every later call
        // returns the same instance.
        return mapSubComponent == null
                ? mapSubComponent = getEventLandingSubComponent().createMapSubComponent(new MapModule())
                : mapSubComponent;
    }
    // </editor-fold>

    // <editor-fold desc="Map">
    @Override
    public void loadMapList(final ArrayList<Map> mapList) {
        // Copies the incoming maps into the field and rebuilds the spinner labels in the same
        // order, keeping positions aligned. Then it applies any pending preselection.
        this.mapList.clear();
        this.mapList.addAll(mapList);

        spinnerMapAdapter.clear();
        if (ListUtils.n(this.mapList)) {
            for (int i = 0, size = this.mapList.size(); i < size; i++) {
                final Map eachMap = this.mapList.get(i);
                spinnerMapAdapter.add(eachMap.getName());
            }
        }

        // With selectedMapId at -1 this does nothing, and the spinner keeps whatever it has
        // selected.
        selectMapManually(selectedMapId);
    }

    /**
     * Switches to the loading state, then asks the page to show the picture. The URL is
     * JSON-quoted, so quotes and backslashes are escaped. Width and height are wrapped in single
     * quotes, so the page receives them as strings; for example, width 1200 and height 800 produce
     * setupMapWithBounds("…",'1200','800').
     */
    private void loadMapIntoWebView(final Map map) {
        onLoadMoreState();
        runJavascriptFunction("setupMapWithBounds",
                JSONObject.quote(map.getPictureUrl()),
                "'" + map.getWidth() + "'",
                "'" + map.getHeight() + "'");
    }

    private void onMapSelected(final Map map) {
        // Telemetry is recorded for every selection the spinner reports, including ones made by
        // selectMapManually.
        telemetry.trackMapView(map);

        // Set before the page is asked to load the map, because the mapLoaded callback reads
        // chosenMap.
        chosenMap = map;
        loadMapIntoWebView(map);
    }
    // </editor-fold>

    // <editor-fold desc="Map Selector">
    private void selectMapManually(final long selectedMapId) {
        // Builds a probe Map that carries only the id. The index ListUtils.h returns is used as a
        // spinner position, and -1 is skipped.
        if (selectedMapId > -1) {
            // Cleared before the lookup, so the preselection is tried only once, even when the id
            // is missing from this list.
            this.selectedMapId = -1;
            final Map chosenMap = new Map();
            chosenMap.setId(selectedMapId);

            final int mapPosition = ListUtils.h(mapList, chosenMap);
            if (mapPosition != -1) {
                spinnerMap.setSelection(mapPosition);
            }
        }
    }

    private void setupMapSelector() {
        // Rows use item_map_spinner with the label in android.R.id.text1. The adapter starts empty
        // until loadMapList fills it.
        spinnerMapAdapter = new ArrayAdapter<>(getBaseActivity(), R.layout.item_map_spinner, android.R.id.text1);
        spinnerMap.setAdapter(spinnerMapAdapter);
        spinnerMap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.a(TAG, "onItemSelected() called with: parent = [" + parent + "], view = [" + view + "]," +
                        " position = [" + position + "], id = [" + id + "]");

                // The position indexes mapList directly, because the adapter labels were added
                // from mapList in the same order.
                final Map map = mapList.get(position);
                onMapSelected(map);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.a(TAG, "onNothingSelected() called with: parent = [" + parent + "]");
            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="Web View">
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {
        // The page and the bridge both need JavaScript. Pinch zoom is allowed without on-screen
        // buttons, and cached content is used before the network.
        webViewMap.getSettings()
                .setJavaScriptEnabled(true);
        webViewMap.getSettings()
                .setBuiltInZoomControls(true);
        webViewMap.getSettings()
                .setDisplayZoomControls(false);
        webViewMap.getSettings()
                .setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Exposes JsInterface to page scripts as the global "android". Only its
        // @JavascriptInterface methods can be called from the page.
        webViewMap.addJavascriptInterface(new JsInterface(),
                "android");
        webViewMap.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.a(TAG, "onPageFinished() called with: view = [" + view + "], url = [" + url + "]");

                // Every finished page load, including reloads, asks the presenter for the
                // component. The null check covers a load that finishes before injection.
                if (mapDetailToolbarPresenter != null) {
                    mapDetailToolbarPresenter.executeMapComponent(componentId);
                }
            }
        });
        webViewMap.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // JavaScript alert() messages show as short toasts. confirm() resolves the dialog,
                // and returning true tells the WebView the alert is handled.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }
        });

        loadWebView();
    }

    private void loadWebView() {
        webViewMap.loadUrl(HTML_LOCATION);
    }

    private void runJavascript(final String function) {
        // The result value is only logged. evaluateJavascript must be called from the main thread,
        // which is why the bridge callbacks switch to it first.
        webViewMap.evaluateJavascript(function,
                value -> Logger.a(TAG, "onReceiveValue() called with: value = [" + value + "]"));
    }

    /**
     * Builds "name(arg1,arg2,…)" from the arguments exactly as given, so each argument must
     * already be a valid JavaScript expression and callers quote strings themselves. For example,
     * ("selectRegion", "42") becomes selectRegion(42), and no arguments gives name().
     */
    private void runJavascriptFunction(final String function,
                                       final String... variables) {
        final StringBuilder javascript = new StringBuilder();

        javascript.append(function)
                .append("(");

        // Stays true until the first argument is written, so commas go only between arguments and
        // never before the first.
        boolean marked = true;
        for (final String variable : variables) {
            if (marked) {
                marked = false;
            } else {
                javascript.append(",");
            }

            javascript.append(variable);
        }

        javascript.append(")");
        runJavascript(javascript.toString());
    }
    // </editor-fold>

    // <editor-fold desc="Click Listener">
    @Override
    public void onNavigationClick() {
        super.onNavigationClick();
        activityBackPress();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry re-requests the component from the presenter instead of reloading the page.
        mapDetailToolbarPresenter.executeMapComponent(componentId);
    }
    // </editor-fold>

    // <editor-fold desc="Javascript Interface">
    @SuppressWarnings("unused")
    private class JsInterface {
        private JsInterface() {
        }

        /**
         * For each region, every MapRegion whose mapId matches produces one addToGeoJSONToMap
         * call. A region linked to the same map twice is drawn twice, and an empty list draws
         * nothing.
         */
        private void addRegionsToMap(final long mapId, final List<Region> regionList) {
            if (ListUtils.n(regionList)) {
                for (Region eachRegion : regionList) {
                    for (MapRegion eachMapRegion : eachRegion.getMapRegions()) {
                        if (eachMapRegion.getMapId() == mapId) {
                            String name = eachRegion.getName();

                            // A name that TextUtilsFrame.n does not accept is replaced with an
                            // empty string, so the properties object always has a name.
                            if (!TextUtilsFrame.n(name)) {
                                name = "";
                            }

                            name = TextUtilsFrame.s(name, 50, "-<br>");
                            // The properties are built as JSON and then quoted again, so the page
                            // receives a string to parse. For example, "Hall A" becomes
                            // "{\"name\":\"Hall A\"}". hasLinks arrives as the string 'true' or
                            // 'false'.
                            runJavascriptFunction("addToGeoJSONToMap",
                                    JSONObject.quote(eachMapRegion.getGeoJson()),
                                    "'" + eachRegion.getId() + "'",
                                    "'" + eachRegion.hasLinks() + "'",
                                    JSONObject.quote("{\"name\":" + JSONObject.quote(name) + "}"));
                        }
                    }
                }
            }
        }

        private void focusOnRegionManually(final long selectedRegionId) {
            if (selectedRegionId > -1) {
                // Reset before calling selectRegion, so only the first map load after creation or
                // restore highlights the region.
                MapDetailToolbarFragment.this.selectedRegionId = -1;
                runJavascriptFunction("selectRegion", String.valueOf(selectedRegionId));
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void mapLoaded() {
            Logger.a(TAG, "mapLoaded() called");
            // The page calls this once the map image is ready. The work is subscribed on the main
            // thread because it evaluates JavaScript in the WebView.
            addDisposable(Completable.fromAction(() -> {
                addRegionsToMap(chosenMap.getId(), chosenMap.getRegions());
                focusOnRegionManually(selectedRegionId);
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new WorkerDisposableCompletableObserver(MapDetailToolbarFragment.this, true)));
        }

        @JavascriptInterface
        public void mapLoadFailed() {
            Logger.a(TAG, "mapLoadFailed() called");
            addDisposable(Completable.fromAction(() -> {
                // Leaves the loading state and shows a try-again error instead of the map.
                onContentState();
                showSnackbarError(R.string.please_try_again);
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new WorkerDisposableCompletableObserver(MapDetailToolbarFragment.this, false)));
        }

        @JavascriptInterface
        public void regionSelected(final long selectedRegion) {
            Logger.a(TAG, "regionSelected() called with: selectedRegion = [" + selectedRegion + "]");
            // Reads the map currently shown in the spinner, then handles the tapped region on the
            // main thread.
            addDisposable(Single.fromCallable(() -> mapList.get(spinnerMap.getSelectedItemPosition()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new FrameSingleObserver<Map>() {
                        @Override
                        public void onSuccess(Map map) {
                            super.onSuccess(map);

                            final List<Region> regionList = map.getRegions();
                            final Region region = new Region();
                            region.setId(selectedRegion);

                            // Looks the region up by an id-only probe. Only a found region with
                            // links opens RegionDetailToolbarFragment in frame_map_toolbar_outer,
                            // with this fragment's subcomponent, event and timezone; unknown ids
                            // and regions without links do nothing.
                            final int position = ListUtils.h(regionList, region);
                            if (position != -1) {
                                final Region selectedRegion = regionList.get(position);

                                if (selectedRegion.hasLinks()) {
                                    addFragment(R.id.frame_map_toolbar_outer, new RegionDetailToolbarFragment.Builder()
                                            .mapSubComponent(mapSubComponent)
                                            .eventId(eventId)
                                            .timezone(timezone)
                                            .region(selectedRegion)
                                            .build());
                                }
                            }
                        }
                    })
            );
        }
    }
    // </editor-fold>

    // <editor-fold desc="Setter">
    protected void setEventLandingSubComponent(EventLandingSubComponent eventLandingSubComponent) {
        // This and the setters below are called from Builder.build to copy the builder's values
        // onto the new fragment.
        this.eventLandingSubComponent = eventLandingSubComponent;
    }

    protected void setMapSubComponent(MapSubComponent mapSubComponent) {
        this.mapSubComponent = mapSubComponent;
    }

    protected void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    protected void setEventId(long eventId) {
        this.eventId = eventId;
    }

    protected void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    protected void setSelectedMapId(long selectedMapId) {
        this.selectedMapId = selectedMapId;
    }

    protected void setSelectedRegionId(long selectedRegionId) {
        this.selectedRegionId = selectedRegionId;
    }
    // </editor-fold>

    // <editor-fold desc="Presenter">
    @Override
    public void setupTitle(Component component) {
        // Replaces the empty title from initToolbarTitle with the component's name.
        toolbar.setTitle(component.getName());
    }
    // </editor-fold>

    // <editor-fold desc="Process Death">
    @Override
    protected @NonNull
    List<VariableHolder> willSaveVariables() {
        // Adds five fields to the base class's list so they can be restored after process death.
        // Each setter casts the value back, so componentId, eventId and the selection ids must
        // come back as Long and timezone as String.
        final List<VariableHolder> variableHolders = super.willSaveVariables();
        variableHolders.add(new VariableHolder(componentId, new OnAsyncSetter<Object>() {

            @Override
            public void onObjectResult(Object result) {
                componentId = (Long) result;
            }
        }));
        variableHolders.add(new VariableHolder(timezone, new OnAsyncSetter<Object>() {

            @Override
            public void onObjectResult(Object result) {
                timezone = (String) result;
            }
        }));
        variableHolders.add(new VariableHolder(eventId, new OnAsyncSetter<Object>() {

            @Override
            public void onObjectResult(Object result) {
                eventId = (Long) result;
            }
        }));
        variableHolders.add(new VariableHolder(selectedMapId, new OnAsyncSetter<Object>() {

            @Override
            public void onObjectResult(Object result) {
                selectedMapId = (Long) result;
            }
        }));
        variableHolders.add(new VariableHolder(selectedRegionId, new OnAsyncSetter<Object>() {

            @Override
            public void onObjectResult(Object result) {
                selectedRegionId = (Long) result;
            }
        }));
        return variableHolders;
    }
    // </editor-fold>

    // <editor-fold desc="Builder">
    public static class Builder extends BaseFragment.CoreBuilder<Builder, MapDetailToolbarFragment> {
        /**
         * Defaults match the fragment: -1 for the selection ids means no preselection, and the
         * other ids are 0.
         */
        private EventLandingSubComponent eventLandingSubComponent;
        private MapSubComponent mapSubComponent;
        private long componentId;
        private long eventId;
        private String timezone;
        private long selectedMapId = -1;
        private long selectedRegionId = -1;

        public Builder() {
        }

        @Override
        protected Class<MapDetailToolbarFragment> initClass() {
            return MapDetailToolbarFragment.class;
        }

        @Override
        public MapDetailToolbarFragment build() {
            // Copies every builder field onto the fragment through the protected setters. The
            // subcomponents may stay null, in which case the fragment resolves them lazily.
            MapDetailToolbarFragment fragment = super.build();
            fragment.setEventLandingSubComponent(eventLandingSubComponent);
            fragment.setMapSubComponent(mapSubComponent);
            fragment.setComponentId(componentId);
            fragment.setEventId(eventId);
            fragment.setTimezone(timezone);
            fragment.setSelectedMapId(selectedMapId);
            fragment.setSelectedRegionId(selectedRegionId);
            return fragment;
        }

        public Builder eventLandingSubComponent(EventLandingSubComponent eventLandingSubComponent) {
            this.eventLandingSubComponent = eventLandingSubComponent;
            return this;
        }

        public Builder mapSubComponent(final MapSubComponent mapSubComponent) {
            this.mapSubComponent = mapSubComponent;
            return this;
        }

        public Builder componentId(final long componentId) {
            this.componentId = componentId;
            return this;
        }

        public Builder eventId(final long eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder timezone(final String timezone) {
            this.timezone = timezone;
            return this;
        }

        public Builder selectedMapId(final long selectedMapId) {
            this.selectedMapId = selectedMapId;
            return this;
        }

        public Builder selectedRegionId(final long selectedRegionId) {
            this.selectedRegionId = selectedRegionId;
            return this;
        }
    }
    // </editor-fold>
}
