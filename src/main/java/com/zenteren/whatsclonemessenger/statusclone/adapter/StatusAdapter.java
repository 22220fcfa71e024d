/*
 * Feeds the status grid: the adapter keeps the caller's list itself, not a copy, inflates
 * item_status for each row and lets Glide decode each file into that row's ImageView, so pictures
 * and videos share one row type.
 */
package com.zenteren.whatsclonemessenger.statusclone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenteren.whatsclonemessenger.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row a status file, its picture (or a video's first frame) loaded through Glide.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

    /**
     * The caller's own list, so later changes to it show only once the adapter is notified of
     * them.
     */
    private final ArrayList<File> files;
    private final Context context;

    public StatusAdapter(ArrayList<File> files, Context context) {
        this.files = files;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params
        // while RecyclerView does the attaching.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads off the main thread, and loading into a recycled holder's ImageView replaces
        // the request it had before.
        Glide.with(context).load(files.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding a row needs no view search.
         */
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageStatus);
        }
    }
}
