/*
 * Empty abstract parent type that result classes like ErrorResult extend.
 */
package app.result;

public abstract class BaseResult {

}
