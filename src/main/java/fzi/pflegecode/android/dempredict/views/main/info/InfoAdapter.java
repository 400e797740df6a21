/*
 * Backs a RecyclerView list of questions. Each row shows one question and, when tapped, hands that
 * row's HTML source string to the listener given at construction. Rows are appended through add,
 * which grows two parallel lists together. The nested ViewHolder carries the text view and the
 * shared listener into each click.
 */
package fzi.pflegecode.android.dempredict.views.main.info;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;

import java.util.ArrayList;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.ViewHolder> {

    /**
     * Parallel to mHtmlSources: index i of both lists describes the same row. add is the only
     * place shown that grows them, and it always grows both.
     */
    private ArrayList<String> mQuestions;
    private ArrayList<String> mHtmlSources;
    private ViewHolder.IViewHolderClicks mListener;

    public InfoAdapter(ViewHolder.IViewHolderClicks listener) {
        mQuestions = new ArrayList<>();
        mHtmlSources = new ArrayList<>();
        mListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mQuestion;
        IViewHolderClicks mListener;

        public ViewHolder(View v, IViewHolderClicks listener) {
            super(v);
            mQuestion = (TextView) v.findViewById(R.id.question);
            mListener = listener;
        }

        public interface IViewHolderClicks {
            void onClick(String htmlSrc);
        }
    }

    public void add(String question, String htmlSrc) {
        mQuestions.add(question);
        mHtmlSources.add(htmlSrc);
        // Signals a change at the index just appended. After the third add, that is index 2.
        notifyItemChanged(mQuestions.size()-1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position indexes both lists, so it must be below getItemCount.
        holder.mQuestion.setText(mQuestions.get(position));
        final String htmlSrc = mHtmlSources.get(position);
        // A new listener replaces the old one on every bind, so a recycled holder reports the
        // source of the row it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mListener.onClick(htmlSrc);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_question, parent, false);
        // Every holder gets the same adapter-wide listener.
        return new ViewHolder(v, mListener);
    }

    @Override
    public int getItemCount() {
        // Both lists grow together, so the question count also equals the number of sources.
        return mQuestions.size();
    }

}
