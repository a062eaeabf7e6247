package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tornevo.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Home: the app's sections that no other screen opens, one row each. */
public class MainActivity extends CustomAppCompatActivity {

    private final Map<Integer, Class<?>> sections = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sections.put(R.string.help, MyHelpActivity.class);
        sections.put(R.string.downloads, DownloadsActivity.class);

        ArrayList<String> titles = new ArrayList<>();
        for (int title : sections.keySet()) {
            titles.add(getString(title));
        }
        ArrayList<Class<?>> screens = new ArrayList<>(sections.values());
        ListView list = findViewById(R.id.sections);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, screens.get(position))));
    }
}
