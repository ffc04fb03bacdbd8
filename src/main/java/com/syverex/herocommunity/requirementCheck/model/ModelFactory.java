/*
 * Supplies ViewModel instances for the requirement check screen, building
 * RequirementCheckViewModel around the shared repository for the given Context.
 */
package com.syverex.herocommunity.requirementCheck.model;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syverex.herocommunity.requirementCheck.data.RequirementCheckRepository;

public class ModelFactory implements ViewModelProvider.Factory {

    Context context;
    public ModelFactory(Context context){
        this.context = context;
    }
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Only this view model class, or a supertype of it, is accepted; any other class throws.
        if (modelClass.isAssignableFrom(RequirementCheckViewModel.class)) {
            return (T) new RequirementCheckViewModel(
                    RequirementCheckRepository.getInstance(context)
            );
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
