/*
 * Generic base for list adapters that keeps its items in its own list and reuses row views through
 * holders. A subclass supplies the row layout through setLayout and a holder through getHolder.
 * getView inflates that layout only for a new row, stores the holder as the view's tag, and on a
 * recycled row reads the holder back; either way it then calls bindData with the item at that
 * position.
 */
package cn.com.daltator.moonreport.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BMBaseAdapter<T> extends BaseAdapter {
	public LayoutInflater layoutInflater = null;
	public List<T> datalist = null;
	public Context context;

	// 得到View
	public abstract BMBaseHolder<T> getHolder(View view);

	// 给一个布局文件
	public abstract int setLayout();

	public BMBaseAdapter(Context context) {
		this.context = context;
		datalist = new ArrayList<T>();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 更新数据
	public void refresh(List<T> list) {
		// The given list is copied into datalist and not kept, so later changes to it show only
		// after another refresh; a null argument throws at addAll.
		datalist.clear();
		datalist.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public T getItem(int position) {
		return datalist == null ? null : datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	// 填充布局文件到View
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			BMBaseHolder<T> holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(setLayout(), null);
				holder = getHolder(convertView);
				convertView.setTag(holder);
			} else {
				// A recycled row always carries the holder tag set when it was inflated, which is
				// what makes this cast hold.
				holder = (BMBaseHolder<T>) convertView.getTag();
			}
			holder.bindData(datalist.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
