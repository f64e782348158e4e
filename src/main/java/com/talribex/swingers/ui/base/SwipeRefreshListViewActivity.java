/*
 * Base of list screens: onCreate finds the list in activity_list, creates and attaches the
 * presenter and refreshes at once, and onDestroy detaches it. Subclasses supply the presenter, the
 * adapter, row clicks and the empty layout.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.mvp.presenter.BasePresenter;
import com.talribex.swingers.util.TextUtil;

/** A list screen refreshed on create; its empty view is inflated from a ViewStub on first use. */
public abstract class SwipeRefreshListViewActivity extends BaseActivity {
	private BasePresenter presenter;
	private ListView listView;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already set activity_list through getLayoutId, so the list exists
		// here.
		listView = findViewById(R.id.list);
		setupListView(listView);
		presenter = createPresenter();
		// Attach must come before refresh, because presenters use the view directly when loading.
		presenter.attach(this);
		presenter.refresh();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_list;
	}

	@Override
	protected void onDestroy() {
		// Detaching also drops calls still running, so none of them reaches this destroyed screen.
		presenter.detach();
		super.onDestroy();
	}

	protected abstract BasePresenter createPresenter();

	/** The list is loaded in one page, so it has no load-more row to turn on or off. */
	protected void setLoadMoreEnabled(boolean enabled) {
	}

	protected void setupListView(final ListView listView) {
		listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(listView, view, position, id));
	}

	protected void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void showEmptyMessage(String msg) {
		// A ViewStub can be inflated only once, so the view is kept and later calls only change
		// the text.
		if (emptyView == null) {
			ViewStub stub = findViewById(R.id.empty_stub);
			// Runs before inflate, while the stub's layout can still be set.
			setupEmptyStub(stub);
			emptyView = stub.inflate();
			setupEmptyView(emptyView);
		}
		TextUtil.setText(emptyView.findViewById(R.id.empty_message), msg);
	}

	/** Subclasses set the empty layout, which holds a TextView empty_message. */
	protected void setupEmptyStub(ViewStub stub) {
	}

	protected void setupEmptyView(View emptyView) {
		// The list shows this view instead of rows whenever its adapter is empty.
		listView.setEmptyView(emptyView);
	}

	/** Called for rows and footers alike; position counts from the first row. */
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}
}
