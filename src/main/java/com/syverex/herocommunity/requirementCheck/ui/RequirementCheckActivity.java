/*
 * Shows the requirement check screen: it gets the view model through ModelFactory, observes the
 * summary state and the requirement list, then starts the check. The status text follows each
 * state update; when the check finishes the progress bar is hidden, and if every requirement
 * passed the flag is saved and the next button is enabled. The next button opens the login screen.
 * If the flag was saved on an earlier run, the screen opens login in a new task, clearing the old
 * one, and finishes.
 */
package com.syverex.herocommunity.requirementCheck.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.login.ui.LoginActivity;
import com.syverex.herocommunity.requirementCheck.data.RequirementCheckState;
import com.syverex.herocommunity.requirementCheck.data.RequirementListMap;
import com.syverex.herocommunity.requirementCheck.model.ModelFactory;
import com.syverex.herocommunity.requirementCheck.model.RequirementCheckViewModel;

import java.util.HashMap;
import java.util.Map;

public class RequirementCheckActivity extends AppCompatActivity {
    RequirementCheckViewModel requirementCheckViewModel;
    TextView textView;
    Map<String, TextView> textViewHashMap = new HashMap<>();
    Context context;
    ListView listView;
    Button nextBtn;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_check);
        context = this;
        textView = findViewById(R.id.textView);
        listView = findViewById(R.id.listView);
        nextBtn = findViewById(R.id.nextBtn);
        progressBar = findViewById(R.id.progressBar);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RequirementCheckActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        // The factory is needed because the view model has no no-argument constructor and takes
        // the repository.
        requirementCheckViewModel = ViewModelProviders.of(this, new ModelFactory(this)).get(RequirementCheckViewModel.class);

        if(requirementCheckViewModel.isAlreadyChecked(this)){
            Intent intent = new Intent(this, LoginActivity.class);
            // Clearing the task means going back from login will not return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        requirementCheckViewModel.getRequirementCheckState().observe(this, new Observer<RequirementCheckState>() {
            @Override
            public void onChanged(RequirementCheckState data) {
                RequirementCheckActivity.this.textView.setText(data.toString());
                // Progress only hides once no entry is pending, so while the network poll keeps
                // failing the bar stays visible.
                if(data.isFinished()){
                    progressBar.setVisibility(View.GONE);
                    if(data.isFulfill()) {
                        RequirementCheckActivity.this.requirementCheckViewModel.setAlreadyChecked(RequirementCheckActivity.this);
                        RequirementCheckActivity.this.nextBtn.setEnabled(true);
                    }
                }
            }
        });
        requirementCheckViewModel.getRequirementListSingleLiveEvent().observe(this, new Observer<RequirementListMap>() {
            @Override
            public void onChanged(RequirementListMap data) {
                // A new adapter is built on each list event, since the same map object is reported
                // each time and the copied list reflects its current statuses.
                RequirementListViewAdapter requirementListViewAdapter = new RequirementListViewAdapter(
                        RequirementCheckActivity.this.context,
                        data.getRequirementsToList()
                );

                listView.setAdapter(requirementListViewAdapter);
            }
        });

        requirementCheckViewModel.check();

    }


}
