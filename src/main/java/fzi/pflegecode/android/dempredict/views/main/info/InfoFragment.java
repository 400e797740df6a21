/*
 * Shows a list of questions read from two parallel string-array resources and opens a detail
 * screen for the chosen one. On view creation it builds an InfoAdapter with itself as the click
 * listener, fills it row by row and attaches it to the RecyclerView. When a row is tapped, onClick
 * receives that row's HTML source and passes it to InfoDetailActivity.
 */
package fzi.pflegecode.android.dempredict.views.main.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fzi.pflegecode.android.dempredict.R;

import java.util.Arrays;

/**
 * This fragment displays a frequently asked questions list
 * of questions that could show up for the player.
 */
public class InfoFragment extends Fragment
        implements InfoAdapter.ViewHolder.IViewHolderClicks {

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info, container, false);
        populateList(v);
        return v;
    }

    /**
     * Create and populate the questions list.
     */
    private void populateList(View v) {

        // set up recycler view
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        // LinearLayoutManager defaults to a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The fragment itself is the listener, so row taps arrive in onClick below.
        InfoAdapter adapter = new InfoAdapter(this);

        String[] questionTitles = getResources().getStringArray(R.array.question_titles);
        String[] htmlSources = getResources().getStringArray(R.array.html_sources);

        // Extra titles are cut off so that htmlSources[i] exists for every index. For example, 5
        // titles and 4 sources give 4 rows. If sources outnumber titles, the loop simply ignores
        // the extra sources.
        if (questionTitles.length > htmlSources.length) {
            questionTitles = Arrays.copyOf(questionTitles, htmlSources.length);
        }

        for (int i = 0; i < questionTitles.length; i++) {
            adapter.add(questionTitles[i], htmlSources[i]);
        }

        // The adapter is attached only after it holds every row.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(String htmlSrc) {
        Intent intent = new Intent(getContext(), InfoDetailActivity.class);
        // "answer" is the extra key the detail activity must read to get the source.
        intent.putExtra("answer", htmlSrc);
        startActivity(intent);
    }
}
