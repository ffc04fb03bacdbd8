/*
 * Holds a summary of a requirement check, made from counts of fulfilled and required entries and
 * whether the check has finished, and renders it as a status line.
 */
package com.syverex.herocommunity.requirementCheck.data;

public class RequirementCheckState {
    boolean fulfill = false;
    boolean done = false;
    Integer requireCount;
    Integer fulfillCount;
    public RequirementCheckState(Integer requireCount, Integer fulfillCount, Boolean fulfill, Boolean finished){
        this.fulfillCount = fulfillCount;
        this.requireCount = requireCount;
        this.done = finished;
        if(fulfillCount == requireCount) this.fulfill = true;
    }

    public RequirementCheckState(boolean fulfill){
        this.fulfill = fulfill;
    }

    @Override
    public String toString() {
        // Passing wins over the progress text; an unfinished check shows fulfilled/required, e.g.
        // 1/3, and a finished one shows the same counts as missing requirements.
        if(fulfill) return "檢測通過";
        else if(!done) return "檢測中: " + fulfillCount + "/" + requireCount;
        else return "缺乏必要條件: " +  fulfillCount + "/" + requireCount;
    }

    public boolean isFinished() {
        return done;
    }

    Integer getRequireCount(){
        return requireCount;
    }

    Integer getFulfillCount(){
        return fulfillCount;
    }

    public boolean isFulfill() {
        return fulfill;
    }
}
