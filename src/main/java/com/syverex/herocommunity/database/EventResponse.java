package com.syverex.herocommunity.database;

/**
 * The event server's answer to a shake event; the app reads nothing from it.
 */
public class EventResponse {
}
