/*
 * Lists requirements in a ListView, showing each title in a text view colored by its status.
 */
package com.syverex.herocommunity.requirementCheck.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.requirementCheck.data.RequirementListMap;

import java.util.List;

public class RequirementListViewAdapter extends BaseAdapter {
    List<RequirementListMap.Requirement> requirements;
    Context context;

    public RequirementListViewAdapter(Context context, List<RequirementListMap.Requirement> data){
        this.requirements = data;
        this.context = context;
    }
    @Override
    public int getCount() {
        // Row count is the size of the list passed in; an empty list shows no rows.
        return requirements.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated for every position, ignoring the recycled view, and the inner text
        // view is returned as the row itself.
        view = LayoutInflater.from(context).inflate(R.layout.requirement_item, null);

        TextView itemTextView = view.findViewById(R.id.textView);
        itemTextView.setText(requirements.get(i).getTitle());
        // Reads the status on each call, so redrawing after a status change on the same
        // Requirement object shows the new color.
        itemTextView.setTextColor(getRequirementTitleTextColor(requirements.get(i).getStatus()));

        return itemTextView;
    }

    public void updateTextColor(RequirementListMap.Requirement requirement){
    }

    /**
     * FULFILL maps to green, FAIL to red, and PENDING falls to the default gray.
     */
    private int getRequirementTitleTextColor(RequirementListMap.Status status){
        int color;
        switch (status){
            case FULFILL:
                color = context.getColor(R.color.green);
                break;
            case FAIL:
                color = context.getColor(R.color.red);
                break;
            default:
                color = context.getColor(R.color.gray);
                break;
        }
        return color;
    }
}
