/*
 * Lists suggested ringtone texts in a RecyclerView, one TextView row per string. Each bind builds
 * an Intent carrying the caller name, that row's text and the language index. A tap hands that
 * Intent to the hosting context through fragmentToHome.funcId with code 4. The context passed in
 * must therefore implement fragmentToHome. The list is read directly, so changes to it appear only
 * after the owner notifies this adapter.
 */
package my.name.ringtone.maker.callernameringtonemaker.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import my.name.ringtone.maker.callernameringtonemaker.R;
import my.name.ringtone.maker.callernameringtonemaker.models.fragmentToHome;

public class AdapterFragFindRingtones extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final fragmentToHome _findInterface;
    private final Context mContext;
    private final ArrayList<String> _list;
    private final int _language;
    private final String _name;

    public AdapterFragFindRingtones(Context mContext, ArrayList<String> _list, String _name, int _language){
        this.mContext = mContext;
        this._list = _list;
        this._name = _name;
        this._language = _language;

        // The cast throws ClassCastException at construction if the context does not implement
        // fragmentToHome.
        _findInterface = (fragmentToHome) mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.findringtone_item,parent,false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


            final ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder._textView.setText(_list.get(holder.getBindingAdapterPosition()));

            // A fresh Intent on each bind captures this row's text, so a recycled holder's
            // listener always sends the text it currently shows.
            Intent intent = new Intent();

            intent.putExtra("name",_name);
            intent.putExtra("finaltext",_list.get(holder.getBindingAdapterPosition()));
            intent.putExtra("language",_language);

            itemHolder.itemView.setOnClickListener(v-> {
                _findInterface.funcId(4,intent);
            });
    }

    @Override
    public int getItemCount() {
        return _list.size();
    }


    private final static class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView _textView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            _textView = itemView.findViewById(R.id.textView);
        }
    }
}
