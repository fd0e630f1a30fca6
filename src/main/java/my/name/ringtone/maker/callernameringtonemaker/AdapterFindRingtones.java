/*
 * Lists generated ringtone phrases, one text row each, and reports a tapped row to the hosting
 * screen. The adapter keeps the user's name and language id alongside the list and passes both
 * back with the tapped phrase through findInterface. Every tap also calls
 * FullAdHandler.updateEnabledAd.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import my.name.ringtone.maker.callernameringtonemaker.models.findInterface;

public class AdapterFindRingtones extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final ArrayList<String> _list;
    private final findInterface _findInterface;
    private final String _name;
    private final int _language;

    public AdapterFindRingtones(Context mContext, ArrayList<String> _list, String _name, int _language) {
        this.mContext = mContext;
        this._list = _list;
        this._name = _name;
        this._language = _language;
        // The context is cast here, so the adapter can only be built from a screen that implements
        // findInterface; any other context throws ClassCastException at construction.
        _findInterface = (findInterface) mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.findringtone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder _holder = (ItemHolder) holder;
        _holder._textView.setText(_list.get(holder.getBindingAdapterPosition()));
        _holder.itemView.setOnClickListener(v -> {
            // The position is read again when the tap happens, not captured at bind time, so the
            // phrase sent matches the row's current place in the list.
            _findInterface.send(_name, _list.get(holder.getBindingAdapterPosition()), _language);
            FullAdHandler.updateEnabledAd();
        });
    }

    @Override
    public int getItemCount() {
        return _list.size();
    }

    private static final class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView _textView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            // The findringtone_item layout must contain a view with id textView, because bind
            // writes to it without a null check.
            _textView = itemView.findViewById(R.id.textView);
        }
    }


}
