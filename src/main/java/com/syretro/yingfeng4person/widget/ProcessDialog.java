/*
 * Dialog that shows dialog_process_layout in the process_dialog_style theme. The constructor sets
 * that content, and the class adds no other behaviour.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syretro.yingfeng4person.R;

public class ProcessDialog extends Dialog {

	private View root_view = null;
	
	public ProcessDialog(Context context) {
		super(context,R.style.process_dialog_style);
		root_view = getLayoutInflater().inflate(R.layout.dialog_process_layout, null);
		setContentView(root_view);
	}
	


}
