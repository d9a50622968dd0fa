/*
 * Base Fragment giving subclasses the same name-based resource lookups as the dialog base, each
 * delegating to XTInflaterUtils with getActivity() as context; it holds no state of its own.
 */
package com.cylanex.paysdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylanex.paysdk.utils.XTInflaterUtils;

public class XTBaseFragment extends Fragment {
    /**
     * 获取Anim资源id
     *
     * @return int
     */
    protected int getAnim(String name) {
        // Like the other helpers, call this only while the fragment is attached, since
        // getActivity() returns null before attach and after detach.
        return XTInflaterUtils.getAnim(getActivity(), name);
    }

    /**
     * 获取Color资源id
     *
     * @return int
     */
    protected int getColor(String name) {
        return XTInflaterUtils.getColor(getActivity(), name);
    }

    /**
     * 获取Drawable资源id
     *
     * @return int
     */
    protected int getDrawable(String name) {
        return XTInflaterUtils.getDrawable(getActivity(), name);
    }

    /**
     * 获取id
     *
     * @param name the name
     * @return int
     */
    protected int getId(String name) {
        // Overloads Fragment.getId() rather than replacing it: the no-argument form still returns
        // the fragment's own id.
        return XTInflaterUtils.getId(getActivity(), name);
    }

    /**
     * 获取Layout资源id
     *
     * @param name the name
     * @return int int
     */
    protected int getLayout(String name) {
        return XTInflaterUtils.getLayout(getActivity(), name);
    }

    /**
     * 获取String资源id
     *
     * @return int
     */
    protected int getString(String name) {
        // Returns an int resource id, unlike Fragment.getString(int), which returns the text
        // itself.
        return XTInflaterUtils.getString(getActivity(), name);
    }

    /**
     * 获取Style资源id
     *
     * @return int
     */
    protected int getStyle(String name) {
        return XTInflaterUtils.getStyle(getActivity(), name);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default returns null, so a subclass that shows a UI must override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
