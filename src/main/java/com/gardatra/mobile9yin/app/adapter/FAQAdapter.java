/*
 * Binds FAQModel items to rows that each show a question and its answer, reusing a passed-in row
 * or inflating faq_item when none is given.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.FAQModel;

import java.util.List;

public class FAQAdapter extends ArrayAdapter<FAQModel> {

	public FAQAdapter(Context context, int resource,
			List<FAQModel> objects) {
		super(context, resource, objects);
	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FAQModel faqModel = getItem(position);
		View view;
		if(convertView == null){
			// Inflated with no parent and not attached; the list adds the returned view itself.
			view = LayoutInflater.from(getContext()).inflate(R.layout.faq_item, null, false);
		} else {
			view = convertView;
		}
		// Looked up on every call, since no holder is kept on the row.
		TextView asked = (TextView) view.findViewById(R.id.asked);
		TextView answer = (TextView) view.findViewById(R.id.answer);
		// An empty or null question or answer clears the text view, so a recycled row does not
		// keep the earlier item's text.
		if(!TextUtils.isEmpty(faqModel.getAsked())){
			asked.setText(faqModel.getAsked());
		} else {
			asked.setText("");
		}
		if(!TextUtils.isEmpty(faqModel.getAnswer())){
			answer.setText(faqModel.getAnswer());
		} else {
			answer.setText("");
		}
		return view;
	}

}
