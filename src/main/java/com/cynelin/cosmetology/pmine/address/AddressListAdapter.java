/*
 * Shows a list of City entries as rows of a name and a radio button, with the button reflecting
 * each City's select flag. setCities swaps in a new list and redraws every row. Each holder gets
 * the shared click listener when it is created and reports taps with its current adapter position.
 */
package com.cynelin.cosmetology.pmine.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.mine.City;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {

    /**
     * Held by reference, so flags changed on the same list elsewhere appear after a notify call;
     * null until setCities runs, which counts as zero rows.
     */
    private List<City> cities;
    private LayoutInflater inflater;
    private AddressClickListener clickListener;

    public AddressListAdapter(LayoutInflater flater, AddressClickListener clickListener) {
        this.inflater = flater;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        holder.bind(cities.get(position));
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddressViewHolder addressViewHolder = new AddressViewHolder(inflater.inflate(R.layout.item_address_select, parent, false));
        addressViewHolder.clickListener = clickListener;
        return addressViewHolder;
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        RadioButton radioButton;
        AddressClickListener clickListener;

        AddressViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_area_name);
            radioButton = (RadioButton) view.findViewById(R.id.radio_btn);
            // The whole row view is registered as the click target for this holder.
            view.setOnClickListener(this);
        }

        public void bind(City city) {
            nameView.setText(city.getName());
            radioButton.setChecked(city.isSelect());
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition gives the row's place in the current data, which the listener
                // uses as an index into its list.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
