/*
 * Keeps named requirements, each with a PENDING, FULFILL or FAIL status, in a map keyed by title,
 * and answers how many are fulfilled and whether any are still pending.
 */
package com.syverex.herocommunity.requirementCheck.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequirementListMap {
    Map<String, Requirement> requirements = new HashMap<>();

    public enum Status{
        FULFILL,
        PENDING,
        FAIL
    }

    /**
     * A duplicate title overwrites the old entry, resetting it to PENDING.
     */
    public void addRequirement(String title){
        this.requirements.put(title, new Requirement(title));
    }

    public int getFulfill(){
        int count = 0;
        for(Map.Entry<String, Requirement> entry: requirements.entrySet()){
            if(entry.getValue().status == Status.FULFILL) count++;
        }
        return count;
    }

    public int getSize(){
        return this.requirements.size();
    }

    /**
     * True when no entry is PENDING, including when the map is empty; failed entries still count
     * as ready.
     */
    public boolean isReady(){
        for(Map.Entry<String, Requirement> entry: requirements.entrySet()){
            if(entry.getValue().status == Status.PENDING) return false;
        }

        return true;
    }

    /**
     * Titles never added are ignored, so a status cannot be set before addRequirement.
     */
    public void setRequirement(String title, Status status){
        Requirement requirement = requirements.get(title);
        if(requirement != null) requirement.status = status;
    }

    public void setRequirement(String title, Boolean fulfill){
        Requirement requirement = requirements.get(title);
        // A null fulfill throws when unboxed.
        if(requirement != null) requirement.status = fulfill ? Status.FULFILL: Status.FAIL;
    }

    public Map<String, Requirement> getRequirements() {
        return requirements;
    }

    public List<Requirement> getRequirementsToList(){
        // A fresh list holding the same Requirement objects, in HashMap order rather than the
        // order of adding.
        return new ArrayList<>(requirements.values());
    }

    public class Requirement{
        Status status = Status.PENDING;
        String title = "";

        public Requirement(String title){
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public Status getStatus() {
            return status;
        }
    }
}
