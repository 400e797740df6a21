package fzi.pflegecode.android.dempredict.views.main.overview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.views.tests.GameActivity;

/**
 * Lists the tests of the run, each with a mark once it has been played. A pick plays the test.
 */
public class OverviewFragment extends Fragment {

    private ArrayAdapter<String> mAdapter;

    public static OverviewFragment newInstance() {
        return new OverviewFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_overview, container, false);

        ListView listView = (ListView) v.findViewById(R.id.test_list);
        mAdapter = new ArrayAdapter<String>(getContext(), R.layout.list_item_test, R.id.test_name,
                GameSession.getPlayableGames()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The played flags are index-aligned with the playable games.
                row.findViewById(R.id.test_done).setVisibility(
                        GameSession.getStatesOfTest(position) ? View.VISIBLE : View.INVISIBLE);
                return row;
            }
        };
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The test marks itself as played at this position when it ends.
                GameSession.selectedGamePos = position;
                Intent intent = new Intent(getContext(), GameActivity.class);
                intent.putExtra("selectedGame", GameSession.getPlayableGames().get(position));
                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the marks of the tests played since the list was last drawn.
        mAdapter.notifyDataSetChanged();
    }
}
