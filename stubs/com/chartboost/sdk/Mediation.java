// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk;

public class Mediation {
}
