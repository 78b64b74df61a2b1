/*
 * Base fragment that inflates its root layout from setRootView once and keeps it in convertView,
 * so recreating the view hands back the same View. Each onViewCreated binds ButterKnife fields.
 * initData and initListener run only the first time, tracked by hasInitData, and afterInit runs
 * every time. onDestroyView unbinds and detaches the kept view from its parent.
 */
package cn.com.daltator.moonreport.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

	public String TAG = getClass().getSimpleName();

	public Activity aty;
	public Context context = null;
	public View convertView = null;
	/**
	 * Stays true across view recreation, so initialisation code is not repeated when the
	 * fragment's view is rebuilt.
	 */
	public Boolean hasInitData = false;

	private Unbinder unbinder;

	/*********************************************************** 生命周期 ***********************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		aty = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (convertView == null) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			convertView = inflater.inflate(setRootView(), container, false);
		}
		return convertView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		unbinder = ButterKnife.bind(this, view);

		if (!hasInitData) {
			initData();
			initListener();
			hasInitData = true;
		}
		// Runs on every view creation, including the first, right after the one-time init.
		afterInit();
	}

	/**
	 * 不会走initData和initListener，走完create之后就走这个
	 */
	public void afterInit() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After unbinding, the kept root view is removed from its parent, since the next
		// onCreateView returns that same view and Android refuses to add a view that still has a
		// parent.
		if (unbinder != null) {
			unbinder.unbind();
		}
		((ViewGroup) convertView.getParent()).removeView(convertView);
	}

	/**
	 * 初始化对象，注册监听器等
	 */
	public abstract void initData();

	/**
	 * 初始化监听事件
	 */
	public abstract void initListener();

	/**
	 * 设置根布局文件资源
	 */
	public abstract int setRootView();

	/**
	 * 监听返回键，不想close自己的话，请返回true
	 */
	public boolean onBackPressed() {
		// Returning false means the back press is not consumed; a subclass returns true to keep
		// itself open.
		return false;
	}
}
