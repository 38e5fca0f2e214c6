/*
 * Binds the nine views of the player settings panel to the fragment's fields: the caption and TTS
 * switches, their language labels and rows, and the state layout. There is no one-argument
 * constructor, so the caller supplies the root, such as the fragment's inflated view. unbind nulls
 * the same nine fields and clears the target.
 */
package com.zalviren.carbon.view.amazon.settings;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.drarerex.frame.view.helper.MultiStateFrameLayout;

import com.zalviren.carbon.R;

public final class PlayerSettingsToolbarFragment_ViewBinding implements Unbinder {
  private PlayerSettingsToolbarFragment target;

  @UiThread
  public PlayerSettingsToolbarFragment_ViewBinding(PlayerSettingsToolbarFragment target, View source) {
    this.target = target;

    // The switches are cast to SwitchCompat, so a row that holds any other widget under this id
    // throws here rather than at first use.
    target.switchCaptions = Utils.findRequiredViewAsType(source, R.id.switch_captions, "field 'switchCaptions'", SwitchCompat.class);
    target.switchTts = Utils.findRequiredViewAsType(source, R.id.switch_tts, "field 'switchTts'", SwitchCompat.class);
    target.textCaptionLanguage = Utils.findRequiredViewAsType(source, R.id.text_caption_language, "field 'textCaptionLanguage'", TextView.class);
    target.textTtsLanguage = Utils.findRequiredViewAsType(source, R.id.text_tts_language, "field 'textTtsLanguage'", TextView.class);
    target.viewCcRow = Utils.findRequiredViewAsType(source, R.id.view_cc_row, "field 'viewCcRow'", View.class);
    target.viewCaptionLanguage = Utils.findRequiredViewAsType(source, R.id.view_caption_language, "field 'viewCaptionLanguage'", View.class);
    target.viewTtsRow = Utils.findRequiredViewAsType(source, R.id.view_tts_row, "field 'viewTtsRow'", View.class);
    target.viewTtsLanguage = Utils.findRequiredViewAsType(source, R.id.view_tts_language, "field 'viewTtsLanguage'", View.class);
    // As with every lookup above, a layout without this id fails at binding time instead of
    // leaving a null field.
    target.msflPlayerSettings = Utils.findRequiredViewAsType(source, R.id.msfl_player_settings, "field 'msflPlayerSettings'", MultiStateFrameLayout.class);
  }

  @Override
  public void unbind() {
    PlayerSettingsToolbarFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchCaptions = null;
    target.switchTts = null;
    target.textCaptionLanguage = null;
    target.textTtsLanguage = null;
    target.viewCcRow = null;
    target.viewCaptionLanguage = null;
    target.viewTtsRow = null;
    target.viewTtsLanguage = null;
    target.msflPlayerSettings = null;
  }
}
