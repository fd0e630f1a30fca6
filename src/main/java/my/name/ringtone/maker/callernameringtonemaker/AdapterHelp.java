/*
 * Shows a help page as a single list in which fixed positions are section titles and all other
 * positions are body text. The view type chosen per position picks both the layout that is
 * inflated and the holder the row is bound through. Each row's root view is itself the TextView
 * that gets filled.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AdapterHelp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String[] _list;
    private final Context mContext;

    public AdapterHelp(String[] _list, Context mContext) {
        this._list = _list;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TitleHolder(LayoutInflater.from(mContext).inflate(R.layout.help_title, parent, false));
        } else {
            return new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.help_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out from the bind position, and the text is taken from the
        // binding adapter position; in a list that never changes, both are the same index.
        if (getItemViewType(position) == 0) {
            ((TitleHolder) holder)._title.setText(_list[holder.getBindingAdapterPosition()]);
        } else {
            ((TextHolder) holder)._text.setText(_list[holder.getBindingAdapterPosition()]);
        }
    }

    @Override
    public int getItemCount() {
        return _list.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows are hard-coded by index, so adding or removing a string in the help array
        // shifts every later title. For example, position 4 gives 0 and uses help_title, while
        // position 5 gives 1 and uses help_text.
        if (position == 0 || position == 4 || position == 12 || position == 18 || position == 25 || position == 30 || position == 39 || position == 44) {
            return 0;
        } else {
            return 1;
        }
    }

    private static class TitleHolder extends RecyclerView.ViewHolder {

        private final TextView _title;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            // The root of help_title must itself be a TextView, or this cast throws
            // ClassCastException when the holder is created.
            _title = (TextView) itemView;
        }
    }

    private static class TextHolder extends RecyclerView.ViewHolder {

        private final TextView _text;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            // Likewise, the root of help_text has to be a TextView.
            _text = (TextView) itemView;
        }
    }
}
