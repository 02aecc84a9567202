/*
 * Empty class that declares no fields or methods.
 */
package com.common.common.act;

public class EmptyAct {
}
