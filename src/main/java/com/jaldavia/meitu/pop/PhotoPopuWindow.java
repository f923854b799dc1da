/*
 * Shows a full-width popup that lists the given strings as padded text rows, one per entry, in
 * list order; tapping a row hands that row's string to the registered PopClick and then dismisses
 * the popup.
 */
package com.jaldavia.meitu.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class PhotoPopuWindow extends PopupWindow {
	private PopClick popClick;

	public interface PopClick {
		void selectItem(String content);
	}

	public PhotoPopuWindow(Context context, List<String> dataList) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		for (final String item : dataList) {
			TextView row = new TextView(context);
			row.setText(item);
			row.setPadding(40, 30, 40, 30);
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popClick.selectItem(item);
					dismiss();
				}
			});
			root.addView(row);
		}
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Must be called before any row is tapped, because each row's click handler calls the stored
	 * listener directly.
	 */
	public void setPopClickListener(PopClick popClick) {
		this.popClick = popClick;
	}
}
