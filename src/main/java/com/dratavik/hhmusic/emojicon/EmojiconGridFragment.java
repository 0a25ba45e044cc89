/*
 * Builds a list of 80 smiley emoji once per fragment instance, shows them as centred text cells in
 * a seven-column grid, and passes the tapped entry to the host activity. Grid positions map
 * straight onto list indices, since no header or footer is added. The static input helper stands
 * apart from the grid: a host can call it with a tapped emoji to put it into an EditText.
 */
package com.dratavik.hhmusic.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of emoji (the smileys U+1F600 to U+1F64F). A tap hands the emoji to the host activity,
 * which implements OnEmojiconClickedListener.
 */
public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private final List<Emojicon> emojicons = new ArrayList<Emojicon>();

    public EmojiconGridFragment() {
        // 0x1F600 through 0x1F64F inclusive gives 0x4F + 1 = 80 entries, added in code-point
        // order.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojicons.add(Emojicon.fromCodePoint(codePoint));
        }
    }

    /** Puts the emoji in place of the edit text's selection, or at its cursor */
    public static void input(EditText editText, Emojicon emojicon) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative start means the text has no cursor or selection, so the emoji goes at the
        // end.
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            // min and max handle a selection made backwards; with start == end, say 3 and 3, the
            // empty range is replaced, so the emoji is inserted at the cursor.
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        // Resource id 0 is passed because getView is overridden and builds each cell itself
        // instead of inflating a layout.
        grid.setAdapter(new ArrayAdapter<Emojicon>(getActivity(), 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell can be cast back, since every cell this adapter makes is a
                // TextView; only its text changes.
                TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                view.setText(getItem(position).getEmoji());
                return view;
            }
        });
        grid.setOnItemClickListener(this);
        return grid;
    }

    /**
     * The host activity must implement OnEmojiconClickedListener, or the cast throws on a tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(emojicons.get(position));
    }
}
