/*
 * Feeds a list view one simple_list_item_1 row per user, showing the user's name; positions index
 * straight into the list given to the constructor.
 */
package fzi.pflegecode.android.dempredict.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.data.models.User;

import java.util.List;

/**
 * Lists users by name. getItem returns the User itself.
 */
public class UserAdapter extends BaseAdapter {

    private List<User> mUsers;
    private Context mContext;

    public UserAdapter(List<User> users, Context context) {
        // The list is kept by reference, so changes to it show only after the adapter is notified.
        mUsers = users;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public User getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user's database id, not the row's position.
        return mUsers.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
