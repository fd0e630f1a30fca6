/*
 * Drives a seven-row form whose view type equals its position. Rows 0, 2, 3 and 4 are spinners,
 * row 1 is the name field, row 5 previews the composed text, and row 6 holds the play and create
 * buttons. Selections are kept in adapter fields and joined as title, name and main text with
 * single spaces. Each change re-binds row 5. The host, which must implement newHomeCommunication,
 * receives the language index, voice index, text, an action code and the name through sendId.
 * Picking a language reloads the title and main lists from the database on a worker thread and
 * swaps the voice choices on the main thread.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.databases.DatabaseClient;
import my.name.ringtone.maker.callernameringtonemaker.utilities.newHomeCommunication;

public class newRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Spinner entries per row, indexed by position. Entry 4 holds the voices and is replaced on a
     * language change, so the list needs at least five entries.
     */
    private final List<String[]> _list;
    private final String[] _names;
    /**
     * All three start empty, so an untouched preview is just two spaces.
     */
    private String _name = "", _title = "", _main = "";
    private String[] _titleList, _mainList;
    /**
     * Spinner indexes. changeLanguage treats language 0 as English and any other value as Hindi.
     */
    private int _voice = 0, _language = 0;
    private final newHomeCommunication _communication;
    private final Context mContext;


    public newRecyclerAdapter(Context context, List<String[]> _list, String[] _names, String[] _title_list, String[] main_list) {
        this.mContext = context;
        this._list = _list;
        this._names = _names;
        this._titleList = _title_list;
        this._mainList = main_list;

        // A context that does not implement newHomeCommunication makes this cast throw
        // ClassCastException.
        this._communication = (newHomeCommunication) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because getItemViewType returns the position, these checks pick rows 1, 5 and 6, and
        // every other row gets the spinner layout.
        if (viewType == 1) {
            return new EditTextItem(LayoutInflater.from(mContext).inflate(R.layout.newlistedittext, parent, false));
        } else if (viewType == 5) {
            return new FinalTextItem(LayoutInflater.from(mContext).inflate(R.layout.newfinaltone, parent, false));
        } else if (viewType == 6) {
            return new ButtonsItem(LayoutInflater.from(mContext).inflate(R.layout.finalplycreate, parent, false));
        } else {
            return new SelectableItem(LayoutInflater.from(mContext).inflate(R.layout.new_list_spinner, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 1) {
            EditTextItem _item = (EditTextItem) holder;

            _item._text.setText(_names[holder.getBindingAdapterPosition()]);
            // Takes the field's current text at bind time, so the preview uses it before any edit.
            _name = _item._editText.getText().toString();
            _item._editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    _name = _item._editText.getText().toString();
                    // Each edit re-binds row 5, which rebuilds the preview and sends it to the
                    // host.
                    notifyItemChanged(5);

                }
            });
        } else if (getItemViewType(position) == 5) {
            FinalTextItem item = (FinalTextItem) holder;
            // Title "A", name "B" and main "C" give "A B C". An empty title gives " B C".
            String text = _title + " " + _name + " " + _main;
            // Code 2 is sent on every bind of this row, so each re-bind reports the current text.
            _communication.sendId(_language, _voice, text, 2, _name);
            item._text.setText(text);
        } else if (getItemViewType(position) == 6) {
            ButtonsItem item = (ButtonsItem) holder;
            item._play.setOnClickListener(v -> {
                // Play sends code 0 and create sends code 3, both with the same composed text.
                _communication.sendId(_language, _voice, _title + " " + _name + " " + _main, 0, _name);
                FullAdHandler.updateEnabledAd();
            });

            item._create.setOnClickListener(v -> {
                _communication.sendId(_language, _voice, _title + " " + _name + " " + _main, 3, _name);
                FullAdHandler.updateEnabledAd();
            });

        } else {
            SelectableItem _item = (SelectableItem) holder;
            _item._text.setText(_names[position]);
            // Row 0 shows the title list and row 2 the main list. Rows 3 and 4 take their entries
            // from _list.
            if (holder.getBindingAdapterPosition() == 2) {
                _item._spinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.newlistitemspinner, _mainList));
            } else if (holder.getBindingAdapterPosition() == 0) {
                _item._spinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.newlistitemspinner, _titleList));
            } else {
                _item._spinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.newlistitemspinner, _list.get(holder.getBindingAdapterPosition())));
            }

            //////// Spinner Action

            _item._spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {


                    if (holder.getBindingAdapterPosition() == 0) {
                        // The last title entry means no title and clears it.
                        if (index != _titleList.length - 1) {
                            _title = _titleList[index];

                        } else {
                            _title = "";
                        }
                    } else if (holder.getBindingAdapterPosition() == 2) {

                        // The last main entry keeps the previous text, resets the spinner to its
                        // first item and opens TextList.
                        if (index != _mainList.length - 1) {
                            _main = _mainList[index];

                        } else {
                            _item._spinner.setSelection(0);
                            mContext.startActivity(new Intent(mContext, TextList.class));
                        }
                    } else if (getItemViewType(holder.getBindingAdapterPosition()) == 3) {
                        //language
                        _language = index;
                        // Reloads the lists for the chosen language and reports the change to the
                        // host.
                        changeLanguage();
                    } else if (getItemViewType(holder.getBindingAdapterPosition()) == 4) {
                        _voice = index;
                        // A voice change is reported at once with code 1 and empty text.
                        _communication.sendId(_language, _voice, "", 1, _name);
                    }
                    // Refreshes the preview after any spinner change, including changes to the
                    // language and voice rows.
                    notifyItemChanged(5);
                    // updateEnabledAd runs for any choice except the first entry.
                    if(index!=0){
                        FullAdHandler.updateEnabledAd();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * The queries run on a new thread, off the UI thread. Afterwards the main looper replaces row
     * 4's voices and re-binds rows 0, 2 and 4.
     */
    private void changeLanguage() {
        new Thread(() -> {
            String lang;
            // Index 0 loads "english" and any other index loads "hindi". The title query uses the
            // same name with "_prefix" added.
            if (_language == 0)
                lang = "english";
            else
                lang = "hindi";

            _mainList = DatabaseClient.getInstance(mContext).getmAppDatabase().taskInterface().getSome(lang);
            _titleList = DatabaseClient.getInstance(mContext).getmAppDatabase().taskInterface().getSome(lang + "_prefix");

            // The voice entry and the adapter notifications are changed on the main looper, where
            // the rows are bound; the queries above run on a worker thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Hindi offers one voice and English two. Replacing entry 4 keeps the list length
                // the same.
                if (_language == 1) {
                    _list.remove(4);
                    _list.add(4, new String[]{"Female"});
                } else {

                    _list.remove(4);
                    _list.add(4, new String[]{"Female", "Male"});
                }
                notifyItemChanged(2);
                notifyItemChanged(0);
                notifyItemChanged(4);

            });
        }).start();
        // Sent right after the thread starts, without waiting for the lists to reload.
        _communication.sendId(_language, _voice, "", 1, _name);

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so no two rows share recycled holders.
        return position;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed. _names needs entries for rows 0 to 4, and _list needs entries
        // for rows 3 and 4.
        return 7;
    }


    /**
     * Holder for spinner rows: a label and its spinner.
     */
    private static class SelectableItem extends RecyclerView.ViewHolder {

        private final TextView _text;
        private final Spinner _spinner;


        public SelectableItem(@NonNull View itemView) {
            super(itemView);
            _text = itemView.findViewById(R.id.text);
            _spinner = itemView.findViewById(R.id.select);

        }
    }


    /**
     * Holder for the name row: a label and the field the name is typed into.
     */
    private static class EditTextItem extends RecyclerView.ViewHolder {

        final TextView _text;
        final EditText _editText;

        public EditTextItem(@NonNull View itemView) {
            super(itemView);
            _text = itemView.findViewById(R.id.text);
            _editText = itemView.findViewById(R.id.enterName);
        }
    }

    private static class FinalTextItem extends RecyclerView.ViewHolder {

        final TextView _text;

        public FinalTextItem(@NonNull View itemView) {
            super(itemView);
            _text = itemView.findViewById(R.id.text);

        }
    }

    /**
     * Holder for the last row, whose two views act as the play and create buttons.
     */
    private static class ButtonsItem extends RecyclerView.ViewHolder {
        final TextView _play;
        final TextView _create;


        public ButtonsItem(@NonNull View itemView) {
            super(itemView);
            _play = itemView.findViewById(R.id.play);
            _create = itemView.findViewById(R.id.create);


        }
    }
}
