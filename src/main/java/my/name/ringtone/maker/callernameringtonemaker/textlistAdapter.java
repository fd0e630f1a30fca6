/*
 * Shows the saved texts for one language in a list whose row 0 is an input field with an add
 * button, followed by one numbered row per Task. Adding writes a new Task on a worker thread,
 * reads its id back, then inserts it at index 1 on the main thread. Deleting removes the row from
 * the database first and then from the list. Both paths send a local "creator" broadcast after the
 * list changes. Position 0 is always bound as the input row and _texts.get(0) is never shown, yet
 * getItemCount counts it, so the caller's list must hold a placeholder at index 0.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.databases.Task;

public class textlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final List<Task> _texts;
    private final String _language;
    private final Context mContext;
    private final LinearLayout _linearlayout;
    /**
     * Set when a delete starts and cleared 300 ms after the row is removed, so taps in that window
     * are ignored rather than deleting twice or removing a shifted index.
     */
    private boolean _isDeleting = false;

    public textlistAdapter(Context mContext, List<Task> _text, String _language, LinearLayout _linearLayout) {
        this.mContext = mContext;
        this._texts = _text;
        this._language = _language;
        _linearlayout = _linearLayout;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 0 is the input row at position 0; every other position is a saved Task.
        if (viewType == 0) {
            return new inputText(LayoutInflater.from(mContext).inflate(R.layout.input_text, parent, false));
        } else {
            return new text(LayoutInflater.from(mContext).inflate(R.layout.testforlayout, parent, false));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {

            inputText text = (inputText) holder;
            // Clearing the field on each bind keeps a recycled input row from showing text typed
            // earlier.
            text._edittext.setText("");

            text._button.setOnClickListener(v -> {
                String toSave = text._edittext.getText().toString();
                if (toSave.isEmpty()) {
                    snackmaker(mContext.getString(R.string.inputtext));
                } else if (toSave.equals(_texts.get(1).get_text())) {
                    snackmaker(mContext.getString(R.string.alreadyadded));
                } else {
                    save(toSave);
                }

                // Runs after every click, whichever branch was taken.
                FullAdHandler.updateEnabledAd();
            });
        } else {
            text text = (text) holder;
            final Task task = _texts.get(holder.getBindingAdapterPosition());
            text._text.setText(task.get_text());
            // The number is the adapter position, and position 0 is the input row, so the first
            // entry shows 1.
            text._number.setText(String.valueOf(holder.getBindingAdapterPosition()));

            if (task.is_isAlready()) {
                text._delete.setVisibility(View.GONE);
            } else {
                text._delete.setVisibility(View.VISIBLE);
                text._delete.setOnClickListener(v -> {
                    Log.i("testl", "clicked");
                    // Ignores taps while an earlier delete is still in progress.
                    if (_isDeleting) {
                        return;
                    }
                    _isDeleting = true;

                    // The Room delete runs on a worker thread; the list is only changed in the
                    // Runnable posted back to the main looper.
                    new Thread(() -> {
                        //removing the task from the database

                        int delete = DatabaseClient
                                .getInstance(mContext)
                                .getmAppDatabase()
                                .taskInterface()
                                .delete(task);

                        Log.i("testl", task.get_text() + " taskdel " + delete + " posotion" + holder.getBindingAdapterPosition());

                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The position is read again on the main thread because it may have
                            // moved. Position 0 is the input row and NO_POSITION is -1, so both
                            // skip the removal.
                            if (holder.getBindingAdapterPosition() > 0) {
                                _texts.remove(holder.getBindingAdapterPosition());
                                notifyItemRemoved(holder.getBindingAdapterPosition());
                                // Every row's number is its position, so all rows are rebound to
                                // renumber after the removal.
                                notifyItemRangeChanged(0, _texts.size());

                                new Handler(Looper.getMainLooper()).postDelayed(() -> _isDeleting = false, 300);
                                Log.i("testl", "notified");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("creator").putExtra("creator", 1));
                            }
                        });
                    }).start();

                    FullAdHandler.updateEnabledAd();
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return _texts.size();
    }

    private void save(String _text) {

        // The insert and the follow-up id query both run on a worker thread, off the main thread.
        new Thread(() -> {
            //creating a task
            Task task = new Task();
            task.set_isAlready(false);
            task.set_language(_language);
            task.set_text(_text);

            //adding to database
            DatabaseClient.getInstance(mContext)
                    .getmAppDatabase()
                    .taskInterface()
                    .insert(task);
            // The new row is its language's newest; its id lets a delete right away find it.
            task.setId(DatabaseClient.getInstance(mContext).getmAppDatabase().taskInterface().getTask(_language).get(0).getId());

            // Index 1 puts the new entry directly below the input row, matching
            // notifyItemInserted(1). The list is changed on the main thread, where it is bound.
            new Handler(Looper.getMainLooper()).post(() -> {
                _texts.add(1, task);
                notifyItemInserted(1);
                // Rebinding all rows shifts every number below the new entry by one; for example,
                // the old entry 1 now shows 2.
                notifyItemRangeChanged(0, _texts.size());
                snackmaker(mContext.getString(R.string.added));
                // The same broadcast is sent after a delete, and in both cases only once the list
                // reflects the change.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("creator").putExtra("creator", 1));
            });
        }).start();
    }

    private void snackmaker(String _text) {
        Toast.makeText(mContext, _text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the input row; for example, position 3 returns 1 and binds
        // _texts.get(3).
        if (position == 0) return 0;
        else return 1;
    }

    private static class text extends RecyclerView.ViewHolder {

        private final TextView _number;
        private final TextView _text;
        private final ImageView _delete;

        public text(@NonNull View itemView) {
            super(itemView);

            _number = itemView.findViewById(R.id.number);
            _text = itemView.findViewById(R.id.text);
            _delete = itemView.findViewById(R.id.delete);
        }


    }

    private static class inputText extends RecyclerView.ViewHolder {

        private final EditText _edittext;
        private final Button _button;

        public inputText(@NonNull View itemView) {
            super(itemView);

            _edittext = itemView.findViewById(R.id.edittext);
            _button = itemView.findViewById(R.id.add);

        }

    }
}
