package com.zalviren.carbon.provider.network.helper;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.drarerex.frame.provider.manager.OpenUriProvider;

import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.widget.OnAsyncGetter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import com.zalviren.carbon.model.entity.jsonapi.LinkJsonApi;
import com.zalviren.carbon.model.response.CarbonArrayDocument;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;

import io.realm.RealmList;
import moe.banana.jsonapi2.JsonBuffer;
import moe.banana.jsonapi2.ResourceAdapterFactory;
import moe.banana.jsonapi2.ResourceIdentifier;

/**
 * The app's Moshi, which reads JSON:API documents and the Kotlin models they nest (RealmList
 * fields as JSON arrays), the parsing of a document's meta or links, and the gathering of a
 * paginated list.
 */
public class MoshiHelper {

    private static MoshiHelper instance;

    private final Moshi moshi = new Moshi.Builder()
            .add(ResourceAdapterFactory.builder().build())
            .add((type, annotations, moshi) -> {
                // RealmList and ArrayList fields (Moshi itself reads List, Collection and Set only)
                Class<?> rawType = Types.getRawType(type);
                if (!annotations.isEmpty() || rawType != RealmList.class && rawType != ArrayList.class) return null;
                JsonAdapter<List<Object>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class,
                        ((ParameterizedType) type).getActualTypeArguments()[0]));
                return new JsonAdapter<List<Object>>() {
                    @Override
                    public List<Object> fromJson(JsonReader reader) throws IOException {
                        List<Object> list = listAdapter.fromJson(reader);
                        if (list == null) return null;
                        List<Object> realmList = rawType == RealmList.class ? new RealmList<>() : new ArrayList<>();
                        realmList.addAll(list);
                        return realmList;
                    }

                    @Override
                    public void toJson(JsonWriter writer, List<Object> value) throws IOException {
                        listAdapter.toJson(writer, value);
                    }
                };
            })
            .add(new KotlinJsonAdapterFactory())
            .build();

    public static synchronized MoshiHelper getInstance() {
        if (instance == null) instance = new MoshiHelper();
        return instance;
    }

    public Moshi getMoshi() {
        return moshi;
    }

    /**
     * The buffer read as the given class; null when there is no buffer or its JSON does not fit.
     */
    @Nullable
    public <T> T getObjectFromJsonBuffer(@Nullable JsonBuffer jsonBuffer, Class<T> type) {
        if (jsonBuffer == null) return null;
        try {
            return jsonBuffer.parse(moshi.adapter(type));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Every resource of a paginated list: the page at the url is fetched through the getter, then
     * the page its links.next names, until a page has no next link.
     */
    public <T extends ResourceIdentifier> Single<List<T>> getResourceListRecursion(
            String url, OnAsyncGetter<Single<CarbonArrayDocument<T>>, String> pageGetter) {
        return Single.defer(() -> gatherPages(url, pageGetter, new ArrayList<>()));
    }

    /**
     * As above; with keepStartQuery, each following page also gets the query parameters of the
     * first url that its next link lacks. The lists fetched as a difference since a stored time
     * pass true, so every page stays limited by the first url's last_updated_at.
     */
    public <T extends ResourceIdentifier> Single<List<T>> getResourceListRecursion(
            String url, OnAsyncGetter<Single<CarbonArrayDocument<T>>, String> pageGetter, boolean keepStartQuery) {
        if (!keepStartQuery) return getResourceListRecursion(url, pageGetter);
        Uri start = Uri.parse(url);
        return getResourceListRecursion(url, new OnAsyncGetter<Single<CarbonArrayDocument<T>>, String>() {
            @Override
            public Single<CarbonArrayDocument<T>> onGet(String pageUrl) {
                Uri page = Uri.parse(pageUrl);
                Map<String, String> missing = new LinkedHashMap<>();
                for (String name : start.getQueryParameterNames()) {
                    if (page.getQueryParameter(name) == null) missing.put(name, start.getQueryParameter(name));
                }
                return pageGetter.onGet(missing.isEmpty() ? pageUrl : OpenUriProvider.addQueriesToUrl(pageUrl, missing));
            }
        });
    }

    private <T extends ResourceIdentifier> Single<List<T>> gatherPages(
            String url, OnAsyncGetter<Single<CarbonArrayDocument<T>>, String> pageGetter, List<T> resources) {
        return pageGetter.onGet(url).flatMap(document -> {
            resources.addAll(document);
            LinkJsonApi links = document.getLinkJsonApi();
            String next = links != null ? links.getNext() : null;
            return TextUtilsFrame.isNotEmpty(next) ? gatherPages(next, pageGetter, resources) : Single.just(resources);
        });
    }
}
