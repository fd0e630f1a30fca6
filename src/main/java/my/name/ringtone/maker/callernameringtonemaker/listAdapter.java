/*
 * Lists contacts by name, each with a button that passes the shared file, a phone number, the row
 * position and the name to the hosting context through con_interface.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.models.contacts;
import my.name.ringtone.maker.callernameringtonemaker.utilities.con_interface;

public class listAdapter extends BaseAdapter {

	private final List<contacts> _list;
	private final Context mContext;
	private final List<contacts> _con;
	private final File _file;
	private final con_interface _con_interface;


	/**
	 * mContext must implement con_interface, or the cast throws ClassCastException at
	 * construction. _con is read by position alongside _list, so it needs at least as many
	 * entries.
	 */
	public listAdapter(List<contacts> _list, Context mContext, List<contacts> _con, File _file) {
		this._list = _list;
		this.mContext = mContext;
		this._con = _con;
		this._file = _file;
		this._con_interface = (con_interface) mContext;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a row and tags it with a holder only when no view is recycled; recycled rows
		// reuse their stored views.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
			viewHolder holder = new viewHolder();

			holder._name = convertView.findViewById(R.id.name);
			holder._set = convertView.findViewById(R.id.set);

			convertView.setTag(holder);
		}

		viewHolder mHolder = (viewHolder) convertView.getTag();
		contacts c = _list.get(position);

		mHolder._name.setText(c.getContact_name());
		// The listener is reset on every bind, so a recycled button sends the position it
		// currently shows.
		mHolder._set.setOnClickListener(_v -> {
			// The number comes from _con and the name from _list at the same position.
			_con_interface.send(_file, _con.get(position).getContact_number(), position, _list.get(position).getContact_name());
		});

		return convertView;
	}

	private static class viewHolder {
		private TextView _name;
		private Button _set;
	}

}
