// Stand-in for androidx.compose.ui.platform.ComposeView (Compose UI is not served here): a plain
// container whose content is its child views; disposeComposition drops that content.
package androidx.compose.ui.platform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ComposeView extends FrameLayout {

    public ComposeView(Context context) {
        super(context);
    }

    public ComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disposeComposition() {
        removeAllViews();
    }
}
