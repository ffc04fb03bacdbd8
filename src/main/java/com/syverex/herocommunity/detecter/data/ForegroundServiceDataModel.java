package com.syverex.herocommunity.detecter.data;

/**
 * What the foreground service's notification shows; it carries no data yet.
 */
public class ForegroundServiceDataModel {
}
