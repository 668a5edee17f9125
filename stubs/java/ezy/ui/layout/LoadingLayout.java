// Stand-in for LoadingLayout (ezy.ui.layout): wraps one content view and shows exactly one of content,
// loading (a spinner) or error (the error text and a retry button).
package ezy.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    private View content;
    private final View loadingView;
    private final LinearLayout errorView;
    private final TextView errorText;
    private final Button retryButton;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorText.setText("加载失败");
        errorText.setTextColor(Color.DKGRAY);
        errorText.setGravity(Gravity.CENTER);
        errorView.addView(errorText);
        retryButton = new Button(context);
        retryButton.setText("重试");
        errorView.addView(retryButton);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only child 0 becomes the content and any further children stay as they are, whereas the
        // library removes them.
        content = getChildAt(0);
        for (View state : new View[]{loadingView, errorView}) {
            addView(state, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // This starts on the content, unlike the library, whose onFinishInflate shows the loading
        // view first.
        showContent();
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    public void setRetryListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(content);
    }

    public void showError() {
        show(errorView);
    }

    private void show(View shown) {
        for (View view : new View[]{content, loadingView, errorView}) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }
}
