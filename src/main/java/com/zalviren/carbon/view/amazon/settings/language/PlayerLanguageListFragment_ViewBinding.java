/*
 * Binds the language list fragment's toolbar, search frame, state layout and recycler to its
 * fields. All four are required, so the fragment's layout must contain each id with a matching
 * class. unbind nulls them and clears the target, which makes a second call throw.
 */
package com.zalviren.carbon.view.amazon.settings.language;

import android.view.View;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;
import com.drarerex.frame.view.helper.SearchViewFrame;

import com.zalviren.carbon.R;

public final class PlayerLanguageListFragment_ViewBinding implements Unbinder {
  private PlayerLanguageListFragment target;

  @UiThread
  public PlayerLanguageListFragment_ViewBinding(PlayerLanguageListFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchViewFrame.class);
    // The id is looked up as it stands. The quoted string only names the field in the exception
    // message.
    target.msflPlayerLanguage = Utils.findRequiredViewAsType(source, R.id.fscp_player_language, "field 'msflPlayerLanguage'", MultiStateFrameLayout.class);
    target.recyclerPlayerLanguage = Utils.findRequiredViewAsType(source, R.id.rv_player_language, "field 'recyclerPlayerLanguage'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayerLanguageListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchView = null;
    target.msflPlayerLanguage = null;
    target.recyclerPlayerLanguage = null;
  }
}
