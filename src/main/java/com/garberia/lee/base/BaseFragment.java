/*
 * Fragment counterpart of BaseActivity: views are bound in onCreateView and unbound in
 * onDestroyView, setup runs in onViewCreated, and loading and navigation go through the attached
 * activity.
 */
package com.garberia.lee.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the mall's tabs: onCreateView inflates getLayoutID() and binds its views; once the view
 * exists init(), setListeners() and loadData() run. The loading cover is the host screen's.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected abstract int getLayoutID();

    protected abstract void init();

    protected void setListeners() {
    }

    protected void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views, since the
        // fragment can outlive its view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These run each time the view is recreated, for example on return from the back stack,
        // not only once per fragment.
        init();
        setListeners();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The fragment's view; throws when it has none (before onCreateView or after onDestroyView).
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    public void showLodingDialog() {
        // When the fragment is detached or its host is not a BaseActivity, getActivity() fails the
        // instanceof test and nothing happens.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLodingDialog();
        }
    }

    public void dissmissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dissmissDialog();
        }
    }

    public void start(Class<?> cls) {
        start(cls, null);
    }

    /**
     * Needs an attached fragment: startActivity throws IllegalStateException when it is not
     * attached.
     */
    public void start(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
