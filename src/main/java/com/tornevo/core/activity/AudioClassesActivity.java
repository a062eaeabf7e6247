/*
 * Lists audio classes on the shared list screen. onCreate asks AudioViewModel for them with the
 * activity as listener, and setView stores the list and shows each item's title and date as a
 * two-line row. A tap looks the item up by position in the stored list and opens its decrypted
 * download link with an ACTION_VIEW intent, so rows and list must stay in the same order.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.listener.AudioListener;
import com.tornevo.core.model.AudioModel;
import com.tornevo.core.viewmodel.AudioViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The audio classes: title and date; an item opens its decrypted download link. */
public class AudioClassesActivity extends ListScreenActivity implements AudioListener {

    private List<AudioModel> audioList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener reads the field when tapped, so it uses whatever list setView stored last.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(audioList.get(position).getDecryptedDownloadLink()))));
        ViewModelProviders.of(this).get(AudioViewModel.class).fetchAudioList(this);
    }

    @Override
    public void setView(List<AudioModel> audioList) {
        // Replaces the earlier list so positions match the rows built below from it.
        this.audioList = audioList;
        List<Map<String, String>> rows = new ArrayList<>();
        for (AudioModel audio : audioList) {
            Map<String, String> row = new HashMap<>();
            row.put("title", audio.getTitle());
            row.put("date", audio.getDateAndTime());
            rows.add(row);
        }
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
