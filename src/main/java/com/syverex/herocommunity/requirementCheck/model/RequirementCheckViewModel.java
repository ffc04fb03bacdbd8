/*
 * Bridges the repository to the screen: check starts the repository check and, on every report,
 * republishes the shared list as a one-time event and builds a RequirementCheckState from its
 * counts. A separate flag in SharedPreferences records that a check once passed, so later launches
 * can skip the screen.
 */
package com.syverex.herocommunity.requirementCheck.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syverex.herocommunity.requirementCheck.data.RequirementCheckRepository;
import com.syverex.herocommunity.requirementCheck.data.RequirementCheckState;
import com.syverex.herocommunity.requirementCheck.data.RequirementListMap;
import com.syverex.tool.SingleLiveEvent;

public class RequirementCheckViewModel extends ViewModel {

    private MutableLiveData<RequirementCheckState> requirementCheckState = new MutableLiveData<>();

    private RequirementCheckRepository requirementCheckRepository;
    private SingleLiveEvent<RequirementListMap> requirementListSingleLiveEvent;

    RequirementCheckViewModel(RequirementCheckRepository requirementCheckRepository) {
        this.requirementCheckRepository = requirementCheckRepository;
        this.requirementListSingleLiveEvent = new SingleLiveEvent<>();
    }

    public LiveData<RequirementCheckState> getRequirementCheckState() {
        return requirementCheckState;
    }

    public SingleLiveEvent<RequirementListMap> getRequirementListSingleLiveEvent() {
        return requirementListSingleLiveEvent;
    }

    public void check(){
        requirementCheckRepository.check(new RequirementCheckRepository.onDataReadyCallback() {
            @Override
            public void onDataReady(RequirementListMap data) {
                // postValue is used because reports can arrive from timer or listener threads; if
                // several arrive before the main thread runs, observers get only the latest.
                requirementListSingleLiveEvent.postValue(data);

                int requireCount = data.getSize();
                int fulfillCount = data.getFulfill();
                // Example: two of three fulfilled and network still pending gives 2/3, not
                // finished; done comes from isReady, which is true once nothing is PENDING.
                RequirementCheckState requirementCheckState = new RequirementCheckState(
                        requireCount,
                        fulfillCount,
                        requireCount == fulfillCount,
                        data.isReady()
                );
                RequirementCheckViewModel.this.requirementCheckState.postValue(requirementCheckState);
            }
        });
    }

    public boolean isAlreadyChecked(Activity activity){
        // A missing key reads as false, so a first launch always runs the check.
        SharedPreferences sharedPreferences= activity.getSharedPreferences("requirement", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("checked", false);
    }

    public void setAlreadyChecked(Activity activity){
        SharedPreferences sharedPreferences= activity.getSharedPreferences("requirement", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the method returns.
        sharedPreferences.edit().putBoolean("checked", true).commit();
    }

    public void addRequirement() {
    }


}
