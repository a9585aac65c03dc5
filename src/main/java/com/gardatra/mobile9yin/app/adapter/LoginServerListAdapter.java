/*
 * Binds Server entries to login list rows showing the server name, a ticket-count label and the
 * school in brackets. It inflates server_list_item only when no recycled row is passed in.
 */
package com.gardatra.mobile9yin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.Server;

import java.util.List;

public class LoginServerListAdapter extends BaseAdapter {

	private Context context;

	private List<Server> serverList;

	public LoginServerListAdapter(Context ctx, List<Server> serverList) {
		this.context = ctx;
		this.serverList = serverList;
	}

	@Override
	public int getCount() {
		return serverList.size();
	}

	@Override
	public Object getItem(int position) {

		return serverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With a null root the attachToRoot flag has no effect, so the inflated view comes back
		// unattached.
		if (convertView == null)
			convertView = LayoutInflater.from(this.context).inflate(R.layout.server_list_item, null, true);

		TextView serName = (TextView) convertView.findViewById(R.id.txt_ser_name);
		TextView isAuth = (TextView) convertView.findViewById(R.id.txt_is_auth);
		TextView playerName = (TextView) convertView.findViewById(R.id.txt_player_name);
		TextView playerHome = (TextView) convertView.findViewById(R.id.txt_player_home);

		Server server = serverList.get(position);

		serName.setText(server.getName());

		// Example: a count of 3 fills the tuanlian_count format with 3. A count of 0 or below
		// blanks the label, so a recycled row does not keep an old count.
		int tickCount = server.getTickt_count();
		if (tickCount > 0) {
			isAuth.setText(String.format(this.context.getString(R.string.tuanlian_count), tickCount));
		} else {
			isAuth.setText("");
		}

		// A school "X" is shown as "(X)"; null or empty gives an empty label.
		if (!TextUtils.isEmpty(server.getSchool())) {
			playerHome.setText("(" + server.getSchool() + ")");
		} else {
			playerHome.setText("");
		}
		return convertView;
	}

}
