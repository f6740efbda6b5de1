package site.telvatix.core.ui.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <pre>
 * 页面状态（空数据、网络错误等）：一个布局，绑定后显示在目标视图的位置上
 * </pre>
 */
public abstract class AbstractStatus {

    private Context context;

    public AbstractStatus(Context context) {
        this.context = context;
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 布局加载后调用，子类在这里设置点击等
     */
    public void onBindView(View view) {
    }

    /**
     * Inflates getLayoutId() with parent's layout params type (not attached) and binds it.
     */
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        onBindView(view);
        return view;
    }
}
