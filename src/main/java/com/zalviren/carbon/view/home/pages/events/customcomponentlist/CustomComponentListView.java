package com.zalviren.carbon.view.home.pages.events.customcomponentlist;

import com.drarerex.frame.view.fragment.list.BaseListFragmentView;
import com.zalviren.carbon.model.entity.Category;
import com.zalviren.carbon.model.entity.Item;

import java.util.ArrayList;

/**
 * The custom list screen as its presenter drives it: the title with the component's lanes, the
 * items, and the inner list states.
 */
public interface CustomComponentListView extends BaseListFragmentView<Item> {

    void setupTitle(String title, ArrayList<Category> laneList, boolean isFavoriteExist);

    void onNoDataStateInner();

    void onContentStateInner();

    void onErrorStateInner();

    void onErrorState();

    void reFilter();

    boolean updateItem(Item item, boolean isRemoved);

    long getComponentId();
}
