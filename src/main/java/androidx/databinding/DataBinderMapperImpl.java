package androidx.databinding;

import android.view.View;

import com.tornevo.core.R;
import com.tornevo.core.databinding.ActivityEpSpecialWatchBinding;

/**
 * What the Android build's data-binding compiler generates for the app (no Gradle plugin here):
 * the mapper through which DataBindingUtil finds the binding class of a data-binding layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.activity_ep_special_watch ? ActivityEpSpecialWatchBinding.bind(view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_ep_special_watch_0".equals(tag) ? R.layout.activity_ep_special_watch : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
