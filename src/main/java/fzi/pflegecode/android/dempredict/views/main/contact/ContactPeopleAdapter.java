/*
 * RecyclerView adapter for the contact list that keeps two lists. mContactPeopleCopy is the full
 * set, and mContactPeople is what is currently shown. setContactPeople replaces both,
 * sortByDistance reorders the full set and shows all of it, and filter rebuilds the shown list
 * from the full set. Each of them ends with notifyDataSetChanged. A row click hands the bound
 * ContactPerson to the listener given at construction.
 */
package fzi.pflegecode.android.dempredict.views.main.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactPeopleAdapter
        extends RecyclerView.Adapter<ContactPeopleAdapter.ViewHolder> {

    private ArrayList<ContactPerson> mContactPeople;
    /**
     * After setContactPeople this is the caller's own list object, so sorting reorders that list
     * as well.
     */
    private ArrayList<ContactPerson> mContactPeopleCopy;
    private Context mContext;
    /**
     * Passed to every ViewHolder and invoked from the row click listener.
     */
    private ViewHolder.IViewHolderClicks mListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mInstitution;
        TextView mAddress;
        TextView mDistance;
        TextView mCity;
        IViewHolderClicks mListener;

        public interface IViewHolderClicks {
            void onClick(ContactPerson contactPerson);
        }

        public ViewHolder(View v, IViewHolderClicks listener) {
            super(v);
            mInstitution = (TextView) v.findViewById(R.id.institution);
            mAddress = (TextView) v.findViewById(R.id.address);
            mDistance = (TextView) v.findViewById(R.id.distance);
            mCity = (TextView) v.findViewById(R.id.city);
            mListener = listener;
        }
    }

    public ContactPeopleAdapter(Context context, ViewHolder.IViewHolderClicks listener) {
        super();

        mContactPeople = new ArrayList<>();
        mContactPeopleCopy = new ArrayList<>();
        mContext = context;
        mListener = listener;
    }

    public void setContactPeople(ArrayList<ContactPerson> arrayList) {
        // Stores the reference rather than a copy, while the shown list stays a separate ArrayList
        // that receives all the elements.
        mContactPeopleCopy = arrayList;
        mContactPeople.clear();
        mContactPeople.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Sorts nearest first. Each comparison calls getDistanceTo, which caches the distance on the
     * person, so rows show distances afterwards. Any active filter is dropped, because the shown
     * list is refilled with the whole set.
     */
    public void sortByDistance(final LatLng position) {
        Collections.sort(mContactPeopleCopy, new Comparator<ContactPerson>() {
            @Override public int compare(ContactPerson p1, ContactPerson p2) {
                return Double.compare(p1.getDistanceTo(position), p2.getDistanceTo(position));
            }
        });

        mContactPeople.clear();
        mContactPeople.addAll(mContactPeopleCopy);
        notifyDataSetChanged();
    }

    /**
     * Empty text shows everything. Otherwise a person is shown when the text is contained in their
     * city, postal code or name, so "ber" matches the city "Berlin". Each of these fields must be
     * non-null.
     */
    public void filter(String text) {
        mContactPeople.clear();
        if (text.isEmpty()) {
            mContactPeople.addAll(mContactPeopleCopy);
        } else {
            mContactPeople.clear();
            // Lower-casing both the query and the fields makes the match case-insensitive, using
            // the default locale.
            text = text.toLowerCase();
            for (ContactPerson contactPerson : mContactPeopleCopy) {
                if (contactPerson.getCity().toLowerCase().contains(text) ||
                        contactPerson.getPostalCode().toLowerCase().contains(text) ||
                        contactPerson.getName().toLowerCase().contains(text)) {
                    mContactPeople.add(contactPerson);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override public void onBindViewHolder(final ViewHolder holder, int position) {
        final ContactPerson contactPerson = mContactPeople.get(position);
        holder.mInstitution.setText(contactPerson.getInstitutionName());
        holder.mAddress.setText(contactPerson.getAddress());

        holder.mCity.setText(mContext.getString(R.string.contact_list_city,
                contactPerson.getPostalCode(), contactPerson.getCity()));

        // A distance exists only once sortByDistance has computed it for this person.
        if (contactPerson.isDistanceComputed()) {
            holder.mDistance.setText(mContext.getString(R.string.contact_list_distance,
                    formatFigureTwoPlaces(contactPerson.getDistance())));
        }

        // The listener is set again on every bind so that it captures the contact now at this
        // position, not the one a recycled view showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                holder.mListener.onClick(contactPerson);
            }
        });
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_contact_person, parent, false);
        return new ViewHolder(v, mListener);
    }

    @Override public int getItemCount() {
        return mContactPeople.size();
    }

    /**
     * The pattern keeps at most two fraction digits and drops trailing zeros, so 3.456 gives
     * "3.46", 2.5 gives "2.5" and 4.0 gives "4". The decimal separator follows the default locale.
     */
    private String formatFigureTwoPlaces(double value) {
        DecimalFormat twoPlaces = new DecimalFormat("######.##");
        return twoPlaces.format(value);
    }
}
