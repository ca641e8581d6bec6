/*
 * Shows one row per MovieList with a title, a description and a nested RecyclerView. The nested
 * list is filled by a MovieRecyclerViewHandler created during each bind. A tap on a row goes to up
 * to two listeners: the first gets the view and position, and the second also gets the adapter's
 * whole list. Both the movies list and the listeners are read from fields on every call, so they
 * must hold values before the adapter is bound or clicked.
 */
package com.pelrilia.app.adapter.movie;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.movie.MovieList;
import com.pelrilia.app.model.movie.MovieRecyclerViewHandler;

import java.util.List;

public class FilteredMovieListAdapter extends RecyclerView.Adapter<FilteredMovieListAdapter.ViewHolder>{
    /**
     * Raw list of MovieList elements. getItemCount throws if it is null.
     */
    List movies;
    FilteredMovieListAdapter.OnItemClickListener itemClickListener;
    FilteredMovieListAdapter.OnItemClickListenerWithList itemWithListClickListener;



    @NonNull
    @Override
    public FilteredMovieListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filtered_movie_list, parent, false);
            return new FilteredMovieListAdapter.ViewHolder(v);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull FilteredMovieListAdapter.ViewHolder holder, int position) {
        try{
            holder.titleText.setText(((MovieList)movies.get(position)).getTitle());
            holder.descriptionText.setText(((MovieList)movies.get(position)).getDescription());

            // A new handler is built on every bind, including rebinds of recycled rows. It is
            // given the row's MovieList before the nested RecyclerView it fills.
            MovieRecyclerViewHandler mvh = new MovieRecyclerViewHandler();
            mvh.setMovieList((MovieList)movies.get(position));
            mvh.setView(holder.movieRecycler);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView titleText,descriptionText;
        public RecyclerView movieRecycler;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Registered before the view lookups, so a failure in them still leaves the row
            // clickable.
            itemView.setOnClickListener(this);
            try{
                titleText = (TextView) itemView.findViewById(R.id.title_text);
                descriptionText = (TextView) itemView.findViewById(R.id.description_text);
                movieRecycler = (RecyclerView) itemView.findViewById(R.id.movie_recycler);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // One tap fires both listeners in turn, the plain one first. Either may be null
                // and is then skipped.
                FilteredMovieListAdapter.OnItemClickListener cl = itemClickListener;
                if (cl != null) {
                    cl.onItemClick(itemView, getAdapterPosition());
                }
                FilteredMovieListAdapter.OnItemClickListenerWithList liw = itemWithListClickListener;
                if (liw != null) {
                    // Passes the adapter's own list reference, so the receiver sees the same
                    // elements, cast as MovieList.
                    liw.onItemClickWithList(itemView, getAdapterPosition(),movies);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ViewHolderV2 extends RecyclerView.ViewHolder implements View.OnSystemUiVisibilityChangeListener {
        protected ViewHolderV2() {
            super(null);
        }

        @Override
        public void onSystemUiVisibilityChange(int visibility) {

        }
    }
    /**
     * position is the holder's adapter position at the moment of the tap, and can be -1 during
     * removal.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view,int position);
    }
    /**
     * list is the raw list the adapter holds, with MovieList elements.
     */
    public interface OnItemClickListenerWithList {
        public void onItemClickWithList(View view, int position,List list);
    }


}
