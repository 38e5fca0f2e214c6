package com.drarerex.frame.view.fragment.toolbar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.drarerex.frame.R;
import com.drarerex.frame.view.fragment.BaseFragment;

/**
 * A frame fragment with its own toolbar (id toolbar in its layout): title, navigation icon and
 * menu come from the init methods, clicks go to onNavigationClick and onMenuItemClick.
 */
public abstract class BaseToolbarFragment<V extends BaseToolbarFragmentView, P extends BaseToolbarFragmentPresenter>
        extends BaseFragment<V, P> implements BaseToolbarFragmentView, Toolbar.OnMenuItemClickListener {

    protected Toolbar toolbar;

    /** null or empty keeps the toolbar's title. */
    protected String initToolbarTitle() {
        return null;
    }

    /** 0 shows no navigation icon. */
    @DrawableRes
    protected int initNavigationIconRes() {
        return 0;
    }

    /** 0 inflates no menu. */
    @MenuRes
    protected int initToolbarMenuResId() {
        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            String title = initToolbarTitle();
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            }
            int navigationIconRes = initNavigationIconRes();
            if (navigationIconRes != 0) {
                toolbar.setNavigationIcon(navigationIconRes);
                toolbar.setNavigationOnClickListener(v -> onNavigationClick());
            }
            int menuResId = initToolbarMenuResId();
            if (menuResId != 0) {
                toolbar.inflateMenu(menuResId);
                toolbar.setOnMenuItemClickListener(this);
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void onNavigationClick() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
