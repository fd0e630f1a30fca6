/*
 * Lists fancy-styled strings, each with a 1-based number. Tapping a row opens FancyTextOption with
 * that string and five other randomly drawn entries from the same list, routed through
 * FullAdHandler when an ad is ready.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class fancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> fancyList;
    private final Activity context;

    public fancyAdapter(List<String> fancyList, Activity context) {
        this.fancyList = fancyList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FancyHolder(LayoutInflater.from(context).inflate(R.layout.fancy_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FancyHolder holder1 = (FancyHolder) holder;
        // Numbers are 1-based: the item at position 0 shows "1.".
        holder1.position.setText(holder.getBindingAdapterPosition() + 1 + ".");
        holder1.fancy.setText(fancyList.get(holder.getBindingAdapterPosition()));
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FullAdHandler.updateEnabledAd();

                // Draws random indexes until five distinct ones are collected, so the loop ends
                // only when the list holds at least five entries; the tapped item itself can be
                // among them.
                List<Integer> randomUniqueNumbers = new ArrayList<>();
                Random random = new Random();
                while (randomUniqueNumbers.size() < 5) {

                    int randomNumber = random.nextInt(fancyList.size());
                    if (!randomUniqueNumbers.contains(randomNumber)) {
                        randomUniqueNumbers.add(randomNumber);
                    }
                }

                Intent intent = new Intent(context, FancyTextOption.class);
                intent.putExtra("similar1", fancyList.get(randomUniqueNumbers.get(0)));
                intent.putExtra("similar2", fancyList.get(randomUniqueNumbers.get(1)));
                intent.putExtra("similar3", fancyList.get(randomUniqueNumbers.get(2)));
                intent.putExtra("similar4", fancyList.get(randomUniqueNumbers.get(3)));
                intent.putExtra("similar5", fancyList.get(randomUniqueNumbers.get(4)));

                // The position is read at tap time rather than captured at bind time, so it still
                // matches the row after items move.
                intent.putExtra("text", fancyList.get(holder.getBindingAdapterPosition()));

                // With an ad ready, the intent is handed to FullAdHandler.showAd instead of being
                // started here.
                if (FullAdHandler.isAdReady(context, "")) {
                    FullAdHandler.showAd(context, intent, "");
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fancyList.size();
    }

    /**
     * Caches the two TextViews so that binding does no repeated lookups.
     */
    private static class FancyHolder extends RecyclerView.ViewHolder {
        private final TextView fancy;
        private final TextView position;

        public FancyHolder(@NonNull View itemView) {
            super(itemView);
            fancy = itemView.findViewById(R.id.fancyText);
            position = itemView.findViewById(R.id.position);
        }
    }
}
