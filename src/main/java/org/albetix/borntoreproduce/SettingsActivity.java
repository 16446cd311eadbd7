/*
 * Lets the user pick the reference search engine from a spinner and stores the choice in
 * HomeActivity.settings, saving it to the app database. The spinner position and SearchEngine
 * ordinals are used interchangeably in both directions. Changes are dropped entirely, both in
 * memory and in the database, while the database is not ready. prepareDropDownAdapter builds a
 * language adapter, and it is called after the spinner has been set up.
 */
package org.albetix.borntoreproduce;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.core.AppDatabase;
import app.core.Language;
import app.core.SearchEngine;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setupViewerSpinner();

        prepareDropDownAdapter();
    }

    public final void prepareDropDownAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Language.getDisplayNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public final void setupViewerSpinner() {
        Spinner spinner = findViewById(R.id.settings_viewer_spinner);
        ArrayAdapter engines = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, SearchEngine.getDisplayNames());
        engines.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(engines);

        // Selection uses the enum ordinal, so SearchEngine.getDisplayNames() must list labels in
        // SearchEngine.values() order. The position is mapped back the same way below.
        spinner.setSelection(HomeActivity.settings.getSearchEngine().ordinal());

        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is turned back into an enum constant by ordinal, which relies on
                // the same label order the selection uses.
                SearchEngine engine = SearchEngine.values()[position];

                // The in-memory setting is changed only when it can also be saved, so the two stay
                // in step.
                if (AppDatabase.isReady(SettingsActivity.this)) {
                    HomeActivity.settings.setSearchEngine(engine);
                    HomeActivity.settings.save(AppDatabase.getDatabase(SettingsActivity.this));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Set to default
                if (AppDatabase.isReady(SettingsActivity.this)) {
                    // With nothing selected, the default engine is stored in place of the previous
                    // choice.
                    HomeActivity.settings.setSearchEngine(SearchEngine.getDefault());
                    HomeActivity.settings.save(AppDatabase.getDatabase(SettingsActivity.this));
                }
            }

        });
    }

}
