/*
 * Declares an empty result type with no fields or methods.
 */
package com.syverex.herocommunity.requirementCheck.model;

public class RequirementCheckResult {
}
