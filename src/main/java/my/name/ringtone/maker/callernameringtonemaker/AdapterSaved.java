/*
 * Lists saved ringtones by name and size, and hands a tapped entry back to the hosting screen as a
 * ready-made Intent for LastPage. The host, reached through savedInterface, decides how to launch
 * that intent. Each tap also calls FullAdHandler.updateEnabledAd.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.models.SavedModel;
import my.name.ringtone.maker.callernameringtonemaker.utilities.savedInterface;

public class AdapterSaved extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<SavedModel> _list;
    private final savedInterface _savedInterface;

    public AdapterSaved(Context mContext, List<SavedModel> _list) {
        this.mContext = mContext;
        this._list = _list;
        // The context must implement savedInterface; any other context makes this cast throw
        // ClassCastException when the adapter is constructed.
        _savedInterface = (savedInterface) mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout is shared with the find-ringtones list, so it must also hold views with
        // ids duration and size.
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.findringtone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder _holder = (ItemHolder) holder;
        _holder._textView.setText(_list.get(holder.getBindingAdapterPosition()).getName());
        _holder._size.setText(_list.get(holder.getBindingAdapterPosition()).getSize());
        _holder.itemView.setOnClickListener(view -> {
            // The intent carries the saved name as finaltext, fromsaved set to true, and the
            // stored file path. The adapter does not start it; it passes it to the host instead.
            _savedInterface.send(new Intent(mContext, LastPage.class).putExtra("finaltext", _list.get(holder.getBindingAdapterPosition()).getName()).putExtra("fromsaved", true).putExtra("path", _list.get(holder.getBindingAdapterPosition()).getPath()));
            FullAdHandler.updateEnabledAd();
        });
    }

    @Override
    public int getItemCount() {
        return _list.size();
    }


    private static final class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView _textView;
        private final TextView _duration;
        private final TextView _size;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            _textView = itemView.findViewById(R.id.textView);
            _duration = itemView.findViewById(R.id.duration);
            _size = itemView.findViewById(R.id.size);
        }
    }
}
