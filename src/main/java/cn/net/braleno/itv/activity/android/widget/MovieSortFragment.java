/*
 * Fragment that hosts a view built elsewhere. newInstance stores the view, and onCreateView
 * returns it unchanged. onDestroyView asks the view to release its resources. The view must
 * implement ViewDestroyListener, or the cast in onDestroyView throws.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.braleno.itv.callback.ViewDestroyListener;

/**
 * 【文件名】MovieSortFragment.java
 * 【功能说明】Fragment 封装影片分类页面
 *
 */
public final class MovieSortFragment extends
        Fragment {
    /** 视图 */
    private View view;

    /**
     * 创建一个新的 Fragment 对象放置传入的视图
     * 
     * @param view 需要封装的视图
     * @return 封装视图的 Fragment
     */
    public static MovieSortFragment newInstance(final View view) {
        // The only way to create one, since the constructor is private.
        return new MovieSortFragment(view);
    }

    /**
     * 构造函数
     * 
     * @param view 需要封装的视图
     */
    private MovieSortFragment(final View view) {
        super();
        // Keeps the view that onCreateView and onDestroyView both use.
        this.view = view;
    };

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // Returns the stored view on each call rather than inflating a new one.
        return view;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public final void onDestroyView() {
        // The base class tears down first, then the view's destroyView runs.
        super.onDestroyView();
        ((ViewDestroyListener) view).destroyView();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public final void onSaveInstanceState(final Bundle outState) {

        // Only the base class's state is saved; nothing of the wrapped view goes into the bundle
        // here.
        super.onSaveInstanceState(outState);
    }

}
