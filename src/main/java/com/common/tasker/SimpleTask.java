package com.common.tasker;

/**
 * Plain task: named after its class, run on the dispatcher thread, finished when run() returns.
 */
public abstract class SimpleTask extends Task2 {
}
