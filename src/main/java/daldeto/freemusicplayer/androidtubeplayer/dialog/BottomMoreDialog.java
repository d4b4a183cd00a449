/*
 * A bottom sheet for one song that shows its title and a single favourites action, either add or
 * remove. The caller passes the song, and whether it is already a favourite, through newInstance.
 * The sheet does not check the database itself, so both the label and the action follow that flag.
 * The values are kept in the fragment's argument Bundle, so they are still there when the system
 * recreates the sheet.
 */
package daldeto.freemusicplayer.androidtubeplayer.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import daldeto.freemusicplayer.androidtubeplayer.R;
import daldeto.freemusicplayer.androidtubeplayer.database.local.DBHelper;
import daldeto.freemusicplayer.androidtubeplayer.module.MusicBean;

/**
 * A song's title and its favourites action, from the bottom of the screen.
 */
public class BottomMoreDialog extends BottomSheetDialogFragment {

    private static final String ARG_MUSIC = "ARG_MUSIC";
    private static final String ARG_IS_FAVORITE = "ARG_IS_FAVORITE";

    public static BottomMoreDialog newInstance(MusicBean musicBean, boolean isFavorite) {
        BottomMoreDialog fragment = new BottomMoreDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MUSIC, musicBean);
        args.putBoolean(ARG_IS_FAVORITE, isFavorite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_more, container, false);
        final MusicBean musicBean = (MusicBean) getArguments().getSerializable(ARG_MUSIC);
        // The flag is fixed when the sheet is created. A tap runs the matching DBHelper call once
        // and then closes the sheet, so the label never needs to change in place.
        final boolean isFavorite = getArguments().getBoolean(ARG_IS_FAVORITE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(musicBean.getTitle());
        TextView tvFavorite = view.findViewById(R.id.tv_favorite);
        tvFavorite.setText(isFavorite ? R.string.remove_favorite : R.string.add_favorite);
        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavorite) {
                    DBHelper.deleteFromFavorite(musicBean);
                } else {
                    DBHelper.saveToFavorite(musicBean);
                }
                dismiss();
            }
        });
        return view;
    }
}
